/*
 * Shows or hides a license-expiry message and a renew button, based on the license state held by
 * UserDataManager. The constructor only stores the views, the listener and a fixed four-day
 * threshold. Nothing changes on screen until refresh() is called, and it must be called again
 * whenever the license state or the date may have changed.
 */
package com.velbetec.speechtrainer.sp_new_client.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.user.UserDataManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class LicenseExpirationBinder {
  private final UserDataManager userDataManager;
  
  /**
   * Number of whole days left below which the warning appears. It is always 4.
   */
  private final int daysThreshold;
  
  private final TextView expirationText;
  
  private final Button renewButton;
  
  private final View.OnClickListener renewClickListener;

  private final String getExpirationMessage(Context context) {
    // An expired license gets the fixed status text. Otherwise the text includes the number of
    // whole days left.
    boolean expired = this.userDataManager.isLicenseExpired();
    String expirationString = expired ? context.getString(R.string.license_expired_status) : context.getString(R.string.license_expired_status_in_days, getDaysLeft());
    // Throws with the quoted expression text if getString returned null.
    Intrinsics.checkExpressionValueIsNotNull(expirationString, expired ? "context.getString(R.string.license_expired_status)" : "context.getString(R.stri\u2026status_in_days, daysLeft)");
    return expirationString;
  }

  private final long getDaysLeft() {
    Calendar calendar = Calendar.getInstance();
    Intrinsics.checkExpressionValueIsNotNull(calendar, "Calendar.getInstance()");
    long currentTime = calendar.getTimeInMillis();
    long expirationTime = this.userDataManager.getLicenseExpirationTime();
    // toDays truncates toward zero. With 3.9 days left this gives 3, and with 4.5 days it gives 4.
    // Just after expiry, a gap of -0.5 days also gives 0.
    return TimeUnit.MILLISECONDS.toDays(expirationTime - currentTime);
  }

  private final boolean isExpiringSoon() {
      // The expired check comes first, so the day count is not needed once the license has run
      // out. With the threshold at 4, the values 0 to 3 show the warning.
      return this.userDataManager.isLicenseExpired() || getDaysLeft() < this.daysThreshold;
  }

  public final void refresh() {
    if (this.isExpiringSoon()) {
      this.expirationText.setVisibility(View.VISIBLE);
      this.renewButton.setVisibility(View.VISIBLE);
      TextView textView = this.expirationText;
      Context context = textView.getContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "licenseExpirationStatusText.context");
      textView.setText(this.getExpirationMessage(context));
      // The renew listener is attached only when the button is made visible.
      this.renewButton.setOnClickListener(this.renewClickListener);
    } else {
      // INVISIBLE, not GONE, so the views keep their layout space and the screen does not shift.
      this.expirationText.setVisibility(View.INVISIBLE);
      this.renewButton.setVisibility(View.INVISIBLE);
    }

  }

  public LicenseExpirationBinder(UserDataManager userDataManager, TextView licenseExpirationStatusText, Button renewLicenseButton, View.OnClickListener onRenewLicenseClickListener) {
    super();
    Intrinsics.checkParameterIsNotNull(userDataManager, "userDataManager");
    Intrinsics.checkParameterIsNotNull(licenseExpirationStatusText, "licenseExpirationStatusText");
    Intrinsics.checkParameterIsNotNull(renewLicenseButton, "renewLicenseButton");
    Intrinsics.checkParameterIsNotNull(onRenewLicenseClickListener, "onRenewLicenseClickListener");
    this.userDataManager = userDataManager;
    this.expirationText = licenseExpirationStatusText;
    this.renewButton = renewLicenseButton;
    this.renewClickListener = onRenewLicenseClickListener;
    this.daysThreshold = 4;
  }
}
