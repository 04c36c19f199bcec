/*
 * Turns a list of GetCreditsItem entries into rows, each showing an image, a title, two lines with
 * the credit amounts in red, and a claim button that posts the claim to the server. getView
 * inflates or recycles a row and hands it to a GetCreditsItemHolder, which sizes the row from the
 * stored screen width once per new row view and then binds each item to it. A tap shows a loading
 * dialog kept in the shared dialog field and posts the item type through postRequest. The response
 * listener dismisses that dialog before it shows the result. Every bound button is gathered in
 * buttons, so one successful claim can grey out all of them at once.
 */
package com.solvino.koudailicai.view.credits.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.GetCreditsItem;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.http.HttpRequestPost;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCreditsAdapter extends ArrayAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GetCreditsItem> items;
    private ImageLoader imageLoader;
    private Spannable spannable;
    /**
     * Gets one entry on every bind call, and a recycled row's button is added again each time it
     * is rebound; disableButtons walks this whole list after a successful claim.
     */
    private List<View> buttons = new ArrayList<View>();

    private int screenWidth;
    /**
     * Shared by all rows: it holds the loading dialog from the latest tap and later the result
     * dialog, so a callback dismisses whichever one was stored last.
     */
    private AlertDialog dialog;
    private Activity activity;

    @Override
    public Object getItem(int location) {
        return getCreditsItem(location);
    }

    public GetCreditsAdapter(Activity activity, Context context, int id, List<GetCreditsItem> items) {
        super(context, id, items);
        this.context = context;
        // Integer.parseInt throws NumberFormatException if the stored screenWidth preference is
        // null or not numeric, so that preference must be written before any adapter is built.
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences()
                .getPreference("screenWidth"));
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.activity = activity;
        imageLoader = RequestManager.getImageLoader();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public GetCreditsItem getCreditsItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View covertView, ViewGroup parent) {
        final GetCreditsItemHolder holder;
        // Only a freshly inflated row runs initViews, so the lookups and sizing happen once per
        // row view; recycled rows reuse the holder kept in the view tag.
        if (covertView == null) {
            covertView = inflater.inflate(R.layout.item_get_credits, null);
            holder = new GetCreditsItemHolder();
            holder.initViews(covertView);
            covertView.setTag(holder);
        } else {
            holder = (GetCreditsItemHolder) covertView.getTag();
        }
        final GetCreditsItem item = items.get(position);
        holder.bind(item, imageLoader);
        return covertView;
    }

    private class GetCreditsItemHolder {
        private RelativeLayout imageLayout;
        private RelativeLayout descLayout;
        private NetworkImageView image;
        private TextView type;
        private TextView perDay;
        private TextView most;
        private TextView button;

        public void initViews(View covertView) {
            imageLayout = (RelativeLayout) covertView.findViewById(R.id.get_credits_img_lay);
            descLayout = (RelativeLayout) covertView.findViewById(R.id.get_credits_des_lay);
            image = (NetworkImageView) covertView.findViewById(R.id.get_credits_imageview);
            type = (TextView) covertView.findViewById(R.id.get_credits_type);
            perDay = (TextView) covertView.findViewById(R.id.get_credits_perday);
            most = (TextView) covertView.findViewById(R.id.get_credits_most);
            button = (TextView) covertView.findViewById(R.id.get_credits_button);

            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
            // The image box is square: if screenWidth is 1080 and dpToPx(100) returns 300, width
            // and height are both (1080 - 300) / 2 = 390 px.
            imgParams.width = (screenWidth - KDLCApplication.instance.dpToPx(100)) / 2;
            imgParams.height = (screenWidth - KDLCApplication.instance.dpToPx(100)) / 2;
            imageLayout.setLayoutParams(imgParams);

            RelativeLayout.LayoutParams desParams = (RelativeLayout.LayoutParams) descLayout.getLayoutParams();
            // The description block gets the same height as the image so the two sit level.
            desParams.height = (screenWidth - KDLCApplication.instance.dpToPx(100)) / 2;
            descLayout.setLayoutParams(desParams);

            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
            // The button is a third of the image height; with the numbers above that is (1080 -
            // 300) / 6 = 130 px.
            buttonParams.height = (screenWidth - KDLCApplication.instance.dpToPx(100)) / 6;
            button.setLayoutParams(buttonParams);
        }

        public void bind(final GetCreditsItem item, ImageLoader imageLoader) {
            image.setImageUrl(item.getImage_url(), imageLoader);
            image.setDefaultImageResId(R.drawable.credits_default);
            image.setErrorImageResId(R.drawable.credits_default);
            type.setText(item.getTitle());
            // Only types 1, 2 and 3 build a new perDay text, and each uses its own prefix before
            // the credit amount.
            if (item.getType() == 1) {
                spannable = new SpannableString("消耗1分,领" + item.getIntergration() + "积分");
                // Offset 6 is the length of the six-character prefix, so with intergration "20"
                // the span covers indices 6 to 8 and only "20" turns red; the two branches below
                // use offset 4 for their four-character prefixes.
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e7141a")), 6, 6
                        + item.getIntergration().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (item.getType() == 2) {
                spannable = new SpannableString("每日稳领" + item.getIntergration() + "积分");
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e7141a")), 4, 4
                        + item.getIntergration().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (item.getType() == 3) {
                spannable = new SpannableString("随机领取" + item.getIntergration() + "积分");
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e7141a")), 4, 4
                        + item.getIntergration().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            perDay.setText(spannable);
            Spannable sp = new SpannableString("最多可领" + item.getLimit() + "积分");
            // Same pattern with a four-character prefix: a limit of "100" is coloured at indices 4
            // to 7.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#e7141a")), 4,
                    4 + item.getLimit().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            most.setText(sp);

            button.setTag(item.getType());
            // Only the status string "0" disables the button; any other value, null included,
            // leaves it enabled and red, since "0".equals never throws on null.
            if ("0".equals(item.getStatus())) {
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.btn_grey_background);
            } else {
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.btn_red_background);
            }
            buttons.add(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assigned before the request is sent so both listeners can dismiss it; a
                    // second tap before a reply replaces the stored reference.
                    dialog = DialogUtils.showDefaultLoadingDialog(context);
                    HttpParams params = new HttpParams();
                    // The server is told only the item type, as a decimal string.
                    params.add("type", String.valueOf(item.getType()));
                    // config key 166 may override the default earn URL
                    String earnUrl = getStringOrDefault(166,
                            "https://deposit.wallet.example/intergration/earn");
                    postRequest(earnUrl, params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handleResponse(response);
                        }

                        public void handleResponse(JSONObject response) {
                            try {
                                // The loading dialog is dismissed first, so the dialog field is
                                // free to hold the result dialog.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // getInt throws JSONException when "code" is absent, and that ends
                                // in the catch below with a toast.
                                if (response.getInt("code") == 0) {
                                    // The event label is picked from the item type; any other type
                                    // sends no event.
                                    if (item.getType() == 1) {
                                        EventTracker.onEvent(context, "Daily_Sign_Get_Integration",
                                                "任性型 Click");
                                    } else if (item.getType() == 2) {
                                        EventTracker.onEvent(context, "Daily_Sign_Get_Integration",
                                                "稳定型 Click");
                                    } else if (item.getType() == 3) {
                                        EventTracker.onEvent(context, "Daily_Sign_Get_Integration",
                                                "冒险型 Click");
                                    }
                                    // Success text is read with optString("msg"), which yields an
                                    // empty string when absent, while the failure branch reads
                                    // "message" with getString, which throws when absent.
                                    dialog = DialogUtils.showSimpleActionDialog(activity, response.optString("msg"),
                                            "朕已阅", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Only when the adapter was built with an Activity
                                                    // context does the confirm button return RESULT_OK,
                                                    // set the global refresh flag and close the screen.
                                                    if (context instanceof Activity) {
                                                        Activity activity = (Activity) context;
                                                        activity.setResult(Activity.RESULT_OK);
                                                        AppConstants.isRefreshing = true;
                                                        activity.finish();
                                                    }
                                                }
                                            });
                                    // Runs right after the success dialog appears, so every button
                                    // collected so far is disabled and greyed before the user
                                    // confirms.
                                    disableButtons(buttons);
                                } else if (response.getInt("code") == -2) {
                                    // Casting context to BaseActivity throws ClassCastException
                                    // for other contexts; the catch then shows the network toast
                                    // instead.
                                    DialogUtils.showSessionExpiredDialog((BaseActivity) context);
                                } else {
                                    DialogUtils.showMessageDialog(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                // Any JSON or cast failure in this handler lands here and is shown
                                // as a brief network error toast.
                                DialogUtils.showBriefToast(activity, "网络出错,请稍候再试");
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A transport failure also dismisses the loading dialog first, then
                            // stores the error dialog in the shared field.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = DialogUtils.showMessageDialog(activity, "网络异常");
                        }
                    });
                }
            });
        }

        public void postRequest(String requestUrl, final HttpParams params,
                Response.Listener<JSONObject> responseLister, Response.ErrorListener errorListener) {
            // The given URL passes through StringUtil.buildUrl before the POST request is built.
            String url = StringUtil.buildUrl(requestUrl);
            HttpRequestPost httpGet = new HttpRequestPost(url, responseLister, errorListener, params);
            // 30 000 ms timeout, zero retries and a backoff multiplier of 1, so a slow claim fails
            // once after 30 seconds and is never resent.
            httpGet.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
            // The holder itself is passed to RequestManager.addRequest along with the request.
            RequestManager.addRequest(httpGet, this);
        }

        public String getStringOrDefault(int key, String defaultValue) {
            String value = "";
            // Until the global config is ready the value stays empty, so the default is returned.
            if (KDLCApplication.instance.isConfigReady()) {
                value = KDLCApplication.instance.getGlobalConfigValue(key);
            }
            // A config value that StringUtil.isEmpty reports as empty also falls back to
            // defaultValue.
            return !StringUtil.isEmpty(value) ? value : defaultValue;
        }

        private void disableButtons(List<View> buttons) {
            // A null or empty list is left alone.
            if (buttons == null || buttons.size() == 0) {
                return;
            } else {
                for (int i = 0; i < buttons.size(); i++) {
                    buttons.get(i).setEnabled(false);
                    buttons.get(i).setBackgroundResource(R.drawable.btn_grey_background);
                }
            }
        }
    }
}
