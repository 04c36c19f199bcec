/*
 * Full-screen popup that shows one shake award: title, content text, image and an action button.
 * The constructor sets up the window and views in initViews before bindData fills them from the
 * award info, and that order has to hold. When both a button label and a redirect address are
 * present, the action button opens the redirect address through SchemeRouter. Otherwise it only
 * closes the popup, as the close icon does.
 */
package com.solvino.module.shake.result;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.DailyShakeAwardInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;
import com.galvovo.sdk.component.click.DebouncedClickListener;

public class ShakeResultDialog extends PopupWindow {

    private Context context;

    private DailyShakeAwardInfo awardInfo;

    private View rootView;

    private TextView titleText, contentText;

    private KDLCImageView contentImage;

    private TextView seeButton;

    ImageView closeButton;

    private TextView noteText;

    private TextView subTitleText;

    public ShakeResultDialog(Context context, DailyShakeAwardInfo awardInfo) {
        super(context);
        this.context = context;
        this.awardInfo = awardInfo;
        // initViews must run before bindData, because bindData dereferences the views that
        // initViews finds.
        initViews();
        bindData();
    }

    private void bindData() {
        // The title view shows the award's sub_title.
        titleText.setText(awardInfo.getSub_title());
        contentText.setText(awardInfo.getContent());
        KDLCApplication.getDatabase().loadImage(context, new ImageOptions.Builder().setUrl(awardInfo.getImage_url()).setImageView(contentImage).build());
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        // Both a label and a redirect address are required. If either is empty, the button keeps
        // its layout text and only dismisses.
        if (!StringUtil.isEmpty(awardInfo.getBtn_desc()) && !StringUtil.isEmpty(awardInfo.getRedirect_url())) {
            seeButton.setText(awardInfo.getBtn_desc());
            seeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dismiss();
                    // Dismisses first, then routes a scheme URI whose url parameter is the
                    // redirect address escaped with Uri.encode. Characters such as ? and = become
                    // %3F and %3D, so they cannot split the outer query.
                    SchemeRouter.handleUri(Uri.parse("schemekdlc://?" + "skip_code=600" + "&" + "url=" + Uri.encode(awardInfo.getRedirect_url())), context);
                }
            });
        } else {

            seeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private void initViews() {
        // Inflated with no parent, so the popup's own width and height settings below decide its
        // size.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_shake_result, null);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        seeButton = (TextView) rootView.findViewById(R.id.tv_see);
        contentImage = (KDLCImageView) rootView.findViewById(R.id.iv_img);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        this.setContentView(rootView);
        this.setAnimationStyle(R.style.GiftDialogAnimation);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        // Focusable, so the popup receives key events such as back.
        this.setFocusable(true);
        // Fully transparent background, with alpha 0.
        this.setBackgroundDrawable(new ColorDrawable(0x0000));
        this.setTouchable(true);
    }

}
