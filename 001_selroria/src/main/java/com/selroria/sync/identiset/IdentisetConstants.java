/*
 * String constants for the service name, a processing key, the mode names and the default persona
 * label.
 */
package com.selroria.sync.identiset;

public interface IdentisetConstants {
    String SERVICE_NAME = "IdentisetUpdate";

    String PROCESSING_KEY = "identistUpdate.processing";

    String AUTO_MODE = "auto";

    String MANUAL_MODE = "manual";

    String DEFAULT_PERSONA = "Public Persona";

}
