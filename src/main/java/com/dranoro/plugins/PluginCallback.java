/*
 * Declares callbacks for a voice permission request's success, error message, or cancellation.
 */
package com.dranoro.plugins;

public interface PluginCallback {

    void onVoicePremissionSucc();

    void onVoicePremissionError(String error);

    void onVoicePremissionCancel();

}
