/*
 * Int resource identifiers for strings used by the analytics code. GaTracker.getInstance reads the
 * two tracking-id constants, passing them to Resources.getString to load its Google Analytics
 * tracking ids.
 */
package analytics;

import com.velbetec.speechtrainer.sp_new_client.R;

public final class AnalyticsIds {
    /**
     * These two read the generated R class, so they stay correct if resource ids are renumbered at
     * build time.
     */
    public static final int analytics_commerce_tracking_id = R.string.analytics_commerce_tracking_id;
    public static final int analytics_tracking_id = R.string.analytics_tracking_id;
    /**
     * The constants from here on are fixed int literals rather than R references, so they resolve
     * to the intended strings only while the resource table assigns these same numbers.
     */
    public static final int common_google_play_services_enable_button = 2131493098;
    public static final int common_google_play_services_enable_text = 2131493099;
    public static final int common_google_play_services_enable_title = 2131493100;
    public static final int common_google_play_services_install_button = 2131493101;
    public static final int common_google_play_services_install_text = 2131493102;
    public static final int common_google_play_services_install_title = 2131493103;
    public static final int common_google_play_services_notification_channel_name = 2131493104;
    public static final int common_google_play_services_notification_ticker = 2131493105;
    public static final int common_google_play_services_unknown_issue = 2131493106;
    public static final int common_google_play_services_unsupported_text = 2131493107;
    public static final int common_google_play_services_update_button = 2131493108;
    public static final int common_google_play_services_update_text = 2131493109;
    public static final int common_google_play_services_update_title = 2131493110;
    public static final int common_google_play_services_updating_text = 2131493111;
    public static final int common_google_play_services_wear_update_text = 2131493112;
    public static final int common_open_on_phone = 2131493113;
    public static final int common_signin_button_text = 2131493114;
    public static final int common_signin_button_text_long = 2131493115;
    public static final int mixpanel_toekn = 2131493368;
    public static final int status_bar_notification_info_overflow = 2131493640;
}
