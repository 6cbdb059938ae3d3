package com.velbetec.speechtrainer.payments;

import android.content.Context;

import com.velbetec.speechtrainer.sp_new_client.R;

/**
 * Which billing provider the app sells through: the string resource {@code payments_provider}.
 */
public class PaymentsConfig {

    public String getProviderName(Context context) {
        // Read on every call, through the given context's resources.
        return context.getString(R.string.payments_provider);
    }
}
