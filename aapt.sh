# Links the app's, Capacitor's and the AARs' res into target/res.apk and gathers the sources and classes.
set -e
c=node_modules/@capacitor/android/capacitor/src/main
t=target
rm -rf $t/gen
mkdir -p $t/p/values $t/aar $t/gen
(echo '<resources>'; sed -n '/ class /h;/ int /{G;s/.* int \(.*\) = \(.*\);\n.* class \([a-z]*\).*/<public type="\3" name="\1" id="\2"\/>/;/"style"/y/_/./;p}' \
  src/main/java/ru/seldevel/kairo/R.java; echo '</resources>') > $t/p/values/public.xml
s= p=
for a; do
  d=$t/aar/$(basename $a)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $t/classes
  [ ! -d $d/res ] || s="$s -S $d/res"
  p=$p:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' $t/aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res -S $t/p -S $c/res $s -A src/main/assets -A $c/assets -J $t/gen --extra-packages com.getcapacitor.android$p -F $t/res.apk
cp -r $c/java/. node_modules/cordova-android/framework/src/. src/main/java/. $t/gen
