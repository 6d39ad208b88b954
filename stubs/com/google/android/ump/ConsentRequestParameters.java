// Stand-in for Google's User Messaging Platform (UMP) SDK, which no registry here serves: no consent
// request is sent, so the parameters change nothing.
package com.google.android.ump;

public final class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static final class Builder {

        /**
         * Ignored here; UMP uses them for debug geography.
         */
        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
