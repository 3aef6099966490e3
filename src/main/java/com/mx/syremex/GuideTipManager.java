/*
 * Shows one-off guide tips as custom Toasts and tracks which ones have been shown, in two layers.
 * The first is a static bitmask of tip types for the running process. The second is a per-slot
 * counter array persisted in default SharedPreferences. init must run first to supply the Context
 * and load the counters. showTip then checks orientation, visibility and both records, builds and
 * shows the toast, and schedules two TipHandler messages: one re-shows the toast after 2 s and the
 * other reopens the gate after 6 s. Counter updates are written back on BackgroundExecutor through
 * MaxTipWriter.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.common.CredentialValidator;
import com.mx.braretro.BackgroundExecutor;

/**
 * 引导信息管理类，通过Toast显示
 */

public final class GuideTipManager {
    /**
     * Message codes read by TipHandler: the first re-shows the toast and the second reopens the
     * gate for the next tip.
     */
    static int MSG_HIDE_TIP = 1000;
    static int MSG_REMOVE_TIP = 1001;
    /**
     * Bitmask of tip types shown in this process, shared by all callers through the static
     * methods. It is not persisted, so it starts at 0 on each launch.
     */
    static int shownTips = 0;
    private static GuideTipManager instance = null;
    /**
     * Set when a toast is shown and cleared by TipHandler 6 s later. While it is true showTip
     * shows nothing, so only one tip is active at a time.
     */
    boolean tipVisible = false;
    private Context context;
    /**
     * Cleared by disable; nothing in this class sets it back.
     */
    private boolean enabled = true;
    /**
     * Created during construction, so the thread that first calls getInstance must have a Looper,
     * and both delayed messages run on that thread.
     */
    private Handler handler = new TipHandler(this);
    /**
     * One counter per slot, stored as a char that starts at '0' and is incremented on each
     * display. The array is persisted as a string under max_tip_key.
     */
    private char[] tipCounts = new char[32];

    private GuideTipManager() {
    }

    /**
     * Lazily creates the singleton, so the first caller's thread also owns the handler.
     */
    public static GuideTipManager getInstance() {
        if (instance == null) {
            instance = new GuideTipManager();
        }
        return instance;
    }

    /**
     * Must run before showTip, which does nothing while context is null.
     */
    public final void init(Context context) {

        this.context = context;

        String tipsStr = PreferenceManager.getDefaultSharedPreferences(this.context).getString("max_tip_key", "");

        // A missing or empty stored string yields 32 '0' counters. A stored string is used as it
        // is, with its own length.
        char[] cArr = !tipsStr.equals("") ? tipsStr.toCharArray() : null;
        if (cArr == null) {
            for (int i = 0; i < 32; i++) {
                this.tipCounts[i] = '0';
            }
            cArr = this.tipCounts;
        }
        this.tipCounts = cArr;
    }

    /**
     * Shows the tip for type only when guides are enabled, a context is set, the screen is
     * portrait, no tip is visible and the type's bits are not all in shownTips.
     */
    public final void showTip(int type) {

        String tmpStr = "enableGuide=" + this.enabled;
        if (this.enabled && this.context != null) {
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so tips are skipped in
            // landscape.
            boolean isPortrait = this.context.getResources().getConfiguration().orientation == 1;
            if (!this.tipVisible && isPortrait && !isTipShown(type)) {
                // A set highest bit marks types that skip the once-only counter check below.
                boolean isPrefer = (type & 0x80000000) == Integer.MIN_VALUE;
                // A type without the high bit whose counter is already at least '1' is only marked
                // in shownTips, with no toast. Such a tip therefore appears once for as long as
                // the stored counters last, while high-bit types may appear again on each launch.
                if (!isPrefer && shouldShowTip(type)) {
                    shownTips |= type;
                } else if ((type & -1073741824) != -1073741824 || !PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("cancel_gesture", false)) {

                    // Each tip is a long custom toast built from the guide_tip layout; the cases
                    // below fill in the description, icons, background and position.
                    Toast toast = new Toast(this.context);
                    toast.setDuration(Toast.LENGTH_LONG);
                    View view = LinearLayout.inflate(this.context, R.layout.guide_tip, null);
                    TextView tv_prompt = (TextView) view.findViewById(R.id.desc);
                    ImageView image = (ImageView) view.findViewById(R.id.hint_icon);
                    ImageView connectionIcon = (ImageView) view.findViewById(R.id.connection_icon);
                    TextView tv_hint = (TextView) view.findViewById(R.id.hint);
                    tv_prompt.setSingleLine(false);

                    switch (type) {
                        case -2147483392:
                            tv_prompt.setText(2131559181);
                            connectionIcon.setVisibility(View.GONE);
                            tv_hint.setVisibility(View.GONE);
                            toast.setView(view);
                            break;
                        case -2147483136:
                            tv_prompt.setText(2131559199);
                            connectionIcon.setVisibility(View.GONE);
                            tv_hint.setVisibility(View.GONE);
                            toast.setView(view);
                            break;
                        // The gesture cases 1, 8, 16, 32 and 16384 differ only in their image and
                        // hint text.
                        case 1:
                            tv_prompt.setText(R.string.tips_gesture_nextpage);
                            connectionIcon.setImageResource(R.drawable.cover_gesture_1);
                            tv_hint.setText(R.string.tips_gesture_nextpage_desc);
                            toast.setView(view);
                            toast.setGravity(Gravity.TOP, 0, 90);
                            break;
                        case 4:
                            tv_prompt.setText("input keywords for search");
                            view.setBackgroundResource(R.drawable.guide_tips_toast_arrow_revert);
                            toast.setView(view);
                            toast.setGravity(Gravity.TOP, 0, 90);
                            break;
                        case 8:
                            tv_prompt.setText(R.string.tips_gesture_nextpage);
                            connectionIcon.setImageResource(R.drawable.cover_gesture_2);
                            tv_hint.setText(R.string.tips_gesture_nextpage_desc_2);
                            toast.setView(view);
                            toast.setGravity(Gravity.TOP, 0, 90);
                            break;
                        case 16:
                            tv_prompt.setText(R.string.tips_gesture_nextpage);
                            connectionIcon.setImageResource(R.drawable.cover_gesture_3);
                            tv_hint.setText(R.string.tips_gesture_nextpage_desc_3);
                            toast.setView(view);
                            toast.setGravity(Gravity.TOP, 0, 90);
                            break;
                        case 32:
                            tv_prompt.setText(R.string.tips_gesture_nextpage);
                            connectionIcon.setImageResource(R.drawable.cover_gesture_4);
                            tv_hint.setText(R.string.tips_gesture_nextpage_desc_4);
                            toast.setView(view);
                            toast.setGravity(Gravity.TOP, 0, 90);
                            break;
                        case 64:
                            tv_prompt.setText(R.string.toast_share_backward_guide);
                            view.setBackgroundResource(R.drawable.guide_tips_toast_arrow_revert);
                            toast.setGravity(Gravity.TOP, 0, (int) this.context.getResources().getDimension(R.dimen.share_backward_margin_top));
                            toast.setView(view);
                            break;
                        case 128:
                            image.setVisibility(View.GONE);
                            tv_prompt.setWidth((int) this.context.getResources().getDimension(R.dimen.guide_bottom_buttons_width));
                            tv_prompt.setGravity(Gravity.CENTER);
                            tv_prompt.setText(R.string.tips_menu_back_guide);
                            view.setBackgroundResource(R.drawable.guide_tips_toast_arrow);
                            toast.setGravity(Gravity.BOTTOM, (int) this.context.getResources().getDimension(R.dimen.back_button_x), (int) this.context.getResources().getDimension(R.dimen.back_button_y));
                            toast.setView(view);
                            break;
                        case 256:
                            image.setVisibility(View.GONE);
                            tv_prompt.setWidth((int) this.context.getResources().getDimension(R.dimen.guide_tabs_manage_width));
                            tv_prompt.setGravity(Gravity.CENTER);
                            tv_prompt.setText(R.string.tips_tabs_drag_bottom_bar);
                            tv_prompt.setSingleLine(false);
                            view.setBackgroundResource(R.drawable.guide_tips_toast_arrow_revert);
                            toast.setGravity(Gravity.TOP, this.context.getResources().getDimensionPixelOffset(R.dimen.google_search_page_drag_tabview_manage_x),
                                    this.context.getResources().getDimensionPixelOffset(R.dimen.google_search_page_drag_tabview_manage_y));
                            toast.setView(view);
                            break;
                        case 1024:
                            tv_prompt.setText(R.string.tips_menu_refresh_guide);
                            view.setBackgroundResource(R.drawable.guide_tips_toast_arrow_revert);
                            toast.setGravity(Gravity.TOP, 0, (int) this.context.getResources().getDimension(R.dimen.refresh_button_y));
                            toast.setView(view);
                            break;
                        case 2048:
                            tv_prompt.setText(R.string.tips_menu_next_guide);
                            toast.setGravity(Gravity.TOP, 0, (int) this.context.getResources().getDimension(R.dimen.back_button_revert_y));
                            toast.setView(view);
                            break;
                        case 4096:
                            tv_prompt.setText(R.string.slide_hint_description);
                            connectionIcon.setVisibility(View.GONE);
                            tv_hint.setVisibility(View.GONE);
                            toast.setView(view);
                            break;
                        case 8192:
                            tv_prompt.setText(R.string.fullscreen_hint_description);
                            connectionIcon.setVisibility(View.GONE);
                            tv_hint.setVisibility(View.GONE);
                            toast.setView(view);
                            break;
                        case 16384:
                            tv_prompt.setText(R.string.tips_gesture_nextpage);
                            connectionIcon.setImageResource(R.drawable.cover_gesture_5);
                            tv_hint.setText(R.string.tips_gesture_nextpage_desc_5);
                            toast.setView(view);
                            toast.setGravity(Gravity.TOP, 0, 90);
                            break;
                        case 32768:
                            tv_prompt.setText(R.string.share_forward_hint);
                            connectionIcon.setVisibility(View.GONE);
                            tv_hint.setVisibility(View.GONE);
                            toast.setView(view);
                            toast.setGravity(Gravity.BOTTOM, 0, 90);
                            break;
                        case 131072:
                            tv_prompt.setText(R.string.tips_menu_next_guide_right_hand);
                            toast.setGravity(Gravity.TOP, 0, (int) this.context.getResources().getDimension(R.dimen.back_button_revert_y));
                            toast.setView(view);
                            break;
                        case 262144:
                            image.setVisibility(View.GONE);
                            tv_prompt.setText(R.string.tips_full_screen_toast_guide);
                            view.setBackgroundResource(R.drawable.guide_tips_toast_arrow);
                            toast.setGravity(Gravity.BOTTOM, (int) this.context.getResources().getDimension(R.dimen.full_screen_button_x),
                                    (int) this.context.getResources().getDimension(R.dimen.full_screen_button_y));
                            toast.setView(view);
                            break;
                        case 524288:
                            image.setVisibility(View.GONE);
                            tv_prompt.setWidth((int) this.context.getResources().getDimension(R.dimen.guide_favorites_width));
                            tv_prompt.setGravity(Gravity.CENTER);
                            tv_prompt.setText(R.string.tips_add_favorites_guide);
                            view.setBackgroundResource(R.drawable.guide_tips_toast_arrow);
                            // The x offset is a third of back_button_x, to the left. For example,
                            // back_button_x of 90 px gives -30.
                            toast.setGravity(Gravity.BOTTOM, (int) (0.0f - (this.context.getResources().getDimension(R.dimen.back_button_x) / 3.0f)),
                                    (int) this.context.getResources().getDimension(R.dimen.back_button_y));
                            toast.setView(view);
                            break;
                        case 1048576:
                            tv_prompt.setText(R.string.tips_open_window_guide);
                            view.setBackgroundResource(R.drawable.guide_tips_toast_arrow_top_right);
                            toast.setGravity(Gravity.TOP, (int) this.context.getResources().getDimension(R.dimen.open_window_x),
                                    (int) this.context.getResources().getDimension(R.dimen.open_window_y));
                            toast.setView(view);
                            break;
                        // An unknown type returns before show, so it is not displayed, not
                        // recorded in shownTips and not counted.
                        default:
                            return;
                    }

                    toast.show();

                    // Blocks further tips until MSG_REMOVE_TIP arrives.
                    this.tipVisible = true;

                    // 2秒后再显示一次以延长显示时间，6秒后允许下一条提示
                    this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_HIDE_TIP, toast), 2000);
                    this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_REMOVE_TIP, toast), 6000);
                    // Recording the bits keeps isTipShown true for this type for the rest of the
                    // process.
                    shownTips = type | shownTips;

                    // Example: a slot holding '0' becomes '1', which is the value shouldShowTip
                    // checks on later calls.
                    int slot = CredentialValidator.bitIndex(type);
                    this.tipCounts[slot] = (char) (this.tipCounts[slot] + 1);

                    // The counters are copied into a String now, so the background write receives
                    // a fixed snapshot.
                    String counts = new String(this.tipCounts);
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
                    // The preference write runs on BackgroundExecutor through MaxTipWriter, off
                    // the calling thread.
                    BackgroundExecutor.getInstance().post(new MaxTipWriter(this, defaultSharedPreferences, counts));
                }
            }
        }
    }

    /**
     * Clears only the in-process mask. Persisted counters are untouched, so non-high-bit tips that
     * were already counted stay suppressed.
     */
    public static void resetShownTips() {
        shownTips = 0;
    }

    /**
     * Marks type 32, one of the gesture tips, as shown for this process.
     */
    public static void markGestureTip() {
        shownTips |= 32;
    }

    /**
     * Flips bit 32, so two calls restore the previous state.
     */
    public static void toggleGestureTip() {
        shownTips ^= 32;
    }

    /**
     * True only if every bit of type is set. Example: with shownTips at 40 (32|8), types 8 and 32
     * give true and 24 gives false; type 0 always gives true.
     */
    public static boolean isTipShown(int type) {
        return (shownTips & type) == type;
    }

    // 该提示已显示过至少一次时返回true
    private boolean shouldShowTip(int tip) {
        boolean seen = true;

        try {
            // '0' is char code 48, so a counter below 49 means the slot was never incremented. Any
            // exception, such as a slot outside the array, leaves seen true, so the tip counts as
            // seen.
            if (((int) this.tipCounts[CredentialValidator.bitIndex(tip)]) < 49) {
                seen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seen;
    }

    /**
     * Stops showTip for this singleton for good.
     */
    public final void disable() {
        this.enabled = false;
    }
}
