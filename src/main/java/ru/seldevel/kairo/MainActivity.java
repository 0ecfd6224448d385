/*
 * Registers the contacts plugin before super.onCreate, where the Capacitor bridge that serves
 * plugin calls is created.
 */
package ru.seldevel.kairo;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(KairoContactsPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
