/*
 * Shows a dialog holding a horizontal pager of QR-code share cards. There is one card per URL in
 * AppConstants.bannerUrlList, or a single card with the bundled background when that list is null
 * or empty. Each card lays a QR code of content, built by createQrCode with a logo in its centre,
 * over a background image. Each card also has save-to-gallery, share and close buttons. A row of
 * dot indicators in guideLayout tracks the current page. The constructor must build the pages
 * before addDots and the adapter, because both take their size from pages.
 */
package com.solvino.koudailicai.util.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.ShareImageUtils;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class QrCodeDialog extends Dialog {
	private Activity activity;
	private ViewPager viewPager;
	private RelativeLayout guideLayout;
	int screenWidth;
	private String content;

	/**
	 * Card views in page order; the adapter and the dots array both index into this list.
	 */
	private ArrayList<View> pages = new ArrayList<View>();
	private int qrWidth;
	private int qrHeight;
	private ShareBoardPopup shareDialog;

	public QrCodeDialog(Activity activity, String content) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_qrcode, null);
		setContentView(view);
		// Must be set before any addPage call, because each card is sized from screenWidth.
		screenWidth = ScreenUtil.getScreenWidth(activity);
		this.content = content;
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		guideLayout = (RelativeLayout) view.findViewById(R.id.guidelayout);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, 0);
		// The pager is 85% of the screen width and 1.5 times that tall, e.g. a 1080 px screen
		// gives 918 x 1377.
		qrWidth = (int) (screenWidth * 0.85);
		param.width = qrWidth;
		qrHeight = (int) (param.width * 1.5);
		param.height = qrHeight;
		viewPager.setLayoutParams(param);
		if (AppConstants.bannerUrlList != null && AppConstants.bannerUrlList.size() > 0) {
			for (String url : AppConstants.bannerUrlList) {
				addPage(url);
			}
		} else {
			// With no banner URLs, a single card with the bundled background is added.
			addPage(null);
		}
		addDots();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The position here is the leftmost visible page, so the dot follows it during the
				// drag; selectDot ignores repeats of the same page.
				selectDot(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 把指示点加入布局
	 */
	@SuppressLint("NewApi")
	private void addDots() {
		if (pages.size() >= 1) {
			// One dot per page. Ids start at 1 so that each dot after the first can be placed
			// RIGHT_OF the previous dot's id, 10 dp apart.
			dots = new ImageView[pages.size()];
			for (int i = 0; i < pages.size(); i++) {
				ImageView iv = new ImageView(activity);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				iv.setImageResource(R.drawable.aboutdot);
				iv.setClickable(true);
				iv.setId(i + 1);
				if (i > 0) {
					lp.addRule(RelativeLayout.RIGHT_OF, dots[i - 1].getId());
					lp.setMargins(JsonUtil.dpToPx(activity, 10), 0, 0, 0);
				}
				dots[i] = iv;
				guideLayout.addView(iv, lp);
				dots[i].setEnabled(true);
			}
			// A disabled dot marks the current page, starting with page 0. selectDot keeps exactly
			// one dot disabled.
			currentIndex = 0;
			dots[currentIndex].setEnabled(false);
		}
	}

	private void addPage(String url) {
		final View j_pager_imgs_item = LayoutInflater.from(activity).inflate(R.layout.view_qrcode, null);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(0, 0);
		// Overwrites qrWidth and qrHeight with 93% of the screen width, so after construction they
		// describe a card, not the pager, e.g. a 1080 px screen gives 1004 x 1506.
		qrWidth = (int) (screenWidth * 0.93);
		param.width = qrWidth;
		qrHeight = (int) (param.width * 1.5);
		param.height = qrHeight;
		Logger.debug("wewewewe", qrWidth + " " + qrHeight);
		TextView saveBt = (TextView) j_pager_imgs_item.findViewById(R.id.save);
		TextView shareBt = (TextView) j_pager_imgs_item.findViewById(R.id.share);
		final ImageView cacelImg = (ImageView) j_pager_imgs_item.findViewById(R.id.cacelimg);
		ImageView imgView = (ImageView) j_pager_imgs_item.findViewById(R.id.qrimg);
		ImageView bgImg = (ImageView) j_pager_imgs_item.findViewById(R.id.qrbg_img);
		final RelativeLayout txtlay = (RelativeLayout) j_pager_imgs_item.findViewById(R.id.txtlay);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
		// The QR image is square at 41% of the card width, with a top margin of 43.5% of the card
		// height, e.g. 1004 x 1506 gives a 411 px code placed 655 px down.
		params.width = (int) (qrWidth * 0.41);
		params.height = params.width;
		params.topMargin = (int) (qrHeight * 0.435);
		imgView.setLayoutParams(params);
		// The loading drawable becomes the logo drawn in the centre of the code.
		imgView.setImageBitmap(createQrCode(content, params.width, BitmapFactory.decodeResource(activity.getResources(), R.drawable.loading)));

		// Enlarges the close icon's tap area by 20 on each side.
		ScreenUtil.expandTouchArea(cacelImg, 20, 20, 20, 20);
		if (url != null) {
			Glide.with(activity).load(url).placeholder(R.drawable.default_qr).error(R.drawable.default_qr).into(bgImg);
		} else {
			bgImg.setBackgroundResource(R.drawable.qrcodeimg);
			// This branch runs only when there are no banner URLs, so there is a single page and
			// the dot row is hidden.
			guideLayout.setVisibility(View.GONE);
		}
		saveBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存
				txtlay.setVisibility(View.GONE);
				cacelImg.setVisibility(View.GONE);
				// The text and close icon are hidden just before saving, so the saved image holds
				// only the card art and the QR code. The dialog then closes whether or not the
				// save worked.
				boolean bo = ShareImageUtils.saveToGallery(activity, j_pager_imgs_item);
				if (bo) {
					DialogUtils.showLongToast((Context) activity, "保存成功!");
				} else {
					DialogUtils.showLongToast((Context) activity, "保存失败!");
				}
				QrCodeDialog.this.dismiss();
			}
		});
		shareBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 分享
				ShareInfo share = new ShareInfo();
				share.setBitmap(ShareImageUtils.captureView(j_pager_imgs_item));
				// The share board is created on the first tap only and reused afterwards, so it
				// keeps the ShareInfo from that first capture.
				if (shareDialog == null) {
					shareDialog = new ShareBoardPopup(activity, null, null, share, 13);
				}
				// 展开分享板
				if (!shareDialog.isShowing() && !activity.isFinishing()) {
					// Shares only if the board is not already showing and the activity is not
					// finishing. This dialog closes first, then the board opens at the bottom of
					// the activity's decor view.
					QrCodeDialog.this.dismiss();
					shareDialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				}
			}
		});
		cacelImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QrCodeDialog.this.dismiss();
			}
		});
		pages.add(j_pager_imgs_item);
	}

	private ImageView[] dots;
	/**
	 * Serves the prebuilt views from pages. instantiateItem adds a view only when it has no
	 * parent, so a page that is still attached is not added twice.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (pages.get(position).getParent() == null) {
				container.addView(pages.get(position));
			}
			return pages.get(position);
		}
	};
	private int currentIndex;

	/**
	 * 选中点
	 */
	@SuppressLint("NewApi")
	private void selectDot(int position) {
		// Ignores out-of-range positions and the page that is already current, so the frequent
		// scroll callbacks change nothing until the page changes.
		if (position < 0 || position > pages.size() - 1 || currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = position;
	}

	/**
	 * Half the side length of the logo square. The field is static and shared, and each
	 * createQrCode call resets it to size / 10.
	 */
	private static int logoSize = 50;

	/**
	 * Encodes content as UTF-8 with error-correction level H, so the code can still be read with a
	 * logo covering its centre. Each pixel is then filled black or white from its module, except a
	 * square around the centre that is copied from the scaled logo. Returns null if encoding
	 * throws WriterException.
	 */
	public static Bitmap createQrCode(String content, int size, Bitmap logo) {
		Bitmap newBitmap = null;
		try {
			// Null or empty content is replaced by a fixed error text, so a code is still drawn.
			content = TextUtils.isEmpty(content) ? "加载出错" : content;
			// e.g. size 411 gives logoSize 41, so the logo is scaled to 82 x 82 and fills the
			// pixels strictly within 41 of the centre, 205.
			logoSize = size / 10;
			Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();
			hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hashtable);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int offsetX = width / 2;
			int offsetY = height / 2;
			Matrix m = new Matrix();
			// These factors stretch the logo to exactly 2 * logoSize on each side, whatever its
			// aspect ratio.
			float sx = (float) 2 * logoSize / logo.getWidth();
			float sy = (float) 2 * logoSize / logo.getHeight();
			m.setScale(sx, sy);
			logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, false);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					if (x > offsetX - logoSize && x < offsetX + logoSize && y > offsetY - logoSize && y < offsetY + logoSize) {
						// Shifts the coordinates so the centre pixel reads logo pixel (logoSize,
						// logoSize).
						pixels[y * width + x] = logo.getPixel(x - offsetX + logoSize, y - offsetY + logoSize);
					}
					else {
						if (matrix.get(x, y)) {
							pixels[y * size + x] = 0xff000000;
						}
						else {
							pixels[y * size + x] = 0xffffffff;
						}
					}
				}
			}
			newBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			newBitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		}
		catch (WriterException e) {
			e.printStackTrace();
		}
		return newBitmap;
	}
}
