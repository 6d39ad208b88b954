// Stand-in for Google's User Messaging Platform (UMP) SDK, which no registry here serves: no consent
// form is ever shown.
package com.google.android.ump;

import androidx.annotation.Nullable;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {

        void onConsentFormDismissed(@Nullable FormError formError);
    }
}
