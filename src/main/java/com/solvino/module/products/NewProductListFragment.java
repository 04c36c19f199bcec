/*
 * Builds the product list screen: a row of top titles with a sliding indicator, an optional banner
 * image, and per-channel product lists filled from JSON responses. onCreateView inflates the
 * layout once and reuses it, then reads detail URLs from config, shows or hides optional titles
 * from stored preferences, sets up the banner, registers for EventBus and banner-download
 * broadcasts, and selects the Finance title. Selecting a title recolors the titles, animates the
 * indicator and asks ProductTabSwitcher to place a child fragment, except Stock, which opens a web
 * page. Each channel's rows live in a ProductListPagerView stored in channelViews under its
 * category id. loadChannel wires pull-to-refresh to requests whose ChannelResponseListener parses
 * rows into that view, and item clicks route by product type. AppConstants.firstTabIndex is
 * consumed by restoreTabSelection from onResume, onHiddenChanged and notifyListener.
 */
package com.solvino.module.products;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.ProductListCessionInfoAdapter;
import com.solvino.koudailicai.adapter.ProductListFinancePagerAdapter;
import com.solvino.koudailicai.adapter.ProductListPagerAdapter;
import com.solvino.koudailicai.domain.ImageResponse;
import com.solvino.koudailicai.domain.ProductListCessionInfo;
import com.solvino.koudailicai.domain.ProductListChannel4;
import com.solvino.koudailicai.domain.ProductListChannelCategory;
import com.solvino.koudailicai.domain.ProductListPagerView;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.KDLCBroadcastReceiver;
import com.solvino.koudailicai.lib.SingleThreadExecutor;
import com.solvino.koudailicai.lib.ui.ViewLeftRight;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.fundfragment.FundFragment;
import com.solvino.koudailicai.view.fundfragment.PLInsuranceFragment;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.product.KdbDetailActivity;
import com.solvino.koudailicai.view.product.TrustDetailActivity;
import com.solvino.module.auxiliary.event.RefreshEvent;
import com.solvino.module.auxiliary.event.StatusEvent;
import com.solvino.module.main.MainActivity;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.solvino.module.userhall.SmartManager.MySmartManagerResultActivity;
import com.galvovo.codec.Logger;
import com.galvovo.database.OrmManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProductListFragment extends BaseFragment{

	/**
	 * Set only by getInstance; newInstance always returns a new, separate object.
	 */
	public static NewProductListFragment instance = null;
	/**
	 * Set from getActivity() in onCreateView; every intent, dialog and tracking call here uses it
	 * as its Context.
	 */
	private FragmentActivity activity;
	private View rootView;
	private PullToRefreshPinnedSectionListView listView;
	/**
	 * Its size decides whether a network error replaces the list with the error layout or only
	 * shows a toast, and saveCessionList writes its contents to the database.
	 */
	private List<ProductListCessionInfo> cessionList = new ArrayList<ProductListCessionInfo>();
	private List<View> cachedViews = new ArrayList<View>();
	private ProductListCessionInfoAdapter cessionAdapter;
	private int pageIndex = 1;
	private int pageSize = 15;
	private boolean firstLoad = false;
	private boolean initialized = true;
	private boolean loadEnabled = true;
	private String detailUrl = "";
	private String insuranceDetailUrl="";
	private String personalDetailUrl="";
	private String stockUrl;
	private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
	private LinearLayout ll_select,ll_addressposition;
	
	private LinearLayout ll_select_two;
	
	/**
	 * True from API 11 (Honeycomb) on. It gates setScaleX/setScaleY, the ViewPager offscreen limit
	 * and both database saves.
	 */
	private final static boolean isAboveApi10 = android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
	private int scrollIndex = 0;
	private int scrollTop = 0;
	
	
	
	private PopupWindow popupWindow;
	private boolean pendingFlag;
	private int pendingIndex = -1;
	private Runnable pendingRunnable;
	
	
	private View paddingView;
	
	/**
	 * Keyed by channel category id string. Every channel operation looks its pager view up here
	 * and returns quietly when the id is empty or has no entry.
	 */
	private Map<String,ProductListPagerView> channelViews = new HashMap<String, ProductListPagerView>();
	private String trustUrl = "";
	private String fundUrl = "";
	private String insuranceUrl = "";
	private String cessionUrl = "";
	private ArrayList<ProductListChannelCategory> channelCategories ;
	/**
	 * Used as the RadioButton ids in setupChannelPages, so it must hold at least channelCount
	 * entries.
	 */
	private int channelIds[];
	private RadioGroup tabGroup;
	private HorizontalScrollView tabScrollView;
	private ViewPager financePager;
	private ViewPager discoverPager;
	private RelativeLayout smartLayout;
	private int channelCount;
	private ArrayList<View> pageViews = new ArrayList<>();
	/**
	 * Pixel spans of the channel tabs, laid end to end from 0 by setupChannelPages; rebuilt
	 * whenever the tabs are rebuilt.
	 */
	private List<ViewLeftRight> tabBounds = new ArrayList<ViewLeftRight>();
	private ProductListFinancePagerAdapter financeAdapter;
	private ProductListPagerAdapter pagerAdapter;
	/**
	 * 12dp in pixels, added to each channel tab's text-based width.
	 */
	private int tabPadding;
	private int financeChannelIndex = 0;//当前定期的index
	/**
	 * Parsed from the "screenWidth" preference; Integer.parseInt throws if that value is missing
	 * or not an integer.
	 */
	private int screenWidth3;
	private ImageView smartIcon;
	/**
	 * A Handler made with no Looper argument binds to the constructing thread's Looper; the
	 * delayed refresh runnables are posted here.
	 */
	private Handler uiHandler = new Handler();
	
	private int redColor;//工程内设置的红色
	/**
	 * whiteColor marks the selected top title and textColor the others; blackColor is used for
	 * unchecked channel tabs.
	 */
	private int whiteColor;
	private int textColor;
	private int blackColor;
	private TextView financeTitle;
	private TextView discoverTitle;
	private TextView foundationTitle;
	private TextView insuranceTitle;
	private TextView stockTitle;
	private View indexView;
	private RelativeLayout indicatorParent;
	/**
	 * Layout params of the indicator's container. Its width is set to one share of the title row,
	 * and its leftMargin stays 0 because the movement is done with translationX.
	 */
	private RelativeLayout.LayoutParams parentLayoutParams;
	private RelativeLayout.LayoutParams indexLayoutParams;
	private LinearLayout titleLayout;
	private LinearLayout navLayout;
	private RelativeLayout bannerLayout;
	private ImageView bannerImage,bannerCloseButton;
	private RelativeLayout rootLayout;

	private RelativeLayout extraLayout,extraLayout2,emptyLayout,errorLayout;
	private ImageView ivHeader;
	private TextView tvCurrent,errorText,networkText;
	private FundFragment fundFragment;
	FragmentTransaction transaction;
	PLInsuranceFragment insuranceFragment;

	/**
	 * Opens the login screen, then dismisses dialog2 if it exists.
	 */
	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(activity, LoginAlreadyActivity.class);
			activity.startActivity(intent);
			if (dialog2 != null) {
				dialog2.dismiss();
			}
		}
	};

	/**
	 * The index stored here is read back by getIndex.
	 */
	public static NewProductListFragment newInstance(int index) {
		NewProductListFragment fragment = new NewProductListFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Creates the shared object on the first call and returns that same object on later calls.
	 */
	public static NewProductListFragment getInstance() {

		if (instance == null) {
			instance = new NewProductListFragment();
		}

		return instance;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Falls back to 0 when the "index" key is absent. Only objects built by newInstance have an
	 * arguments bundle; for others getArguments() returns null.
	 */
	public int getIndex() {

		return getArguments().getInt("index", 0);
		
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		

		// The view inflated on first creation is kept and returned again, so every setup step
		// below runs only once per fragment object. If the view still hangs under an old parent,
		// it is detached first, because a view can have only one parent.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent == null || parent == container) {
				return contentView;

			} else {
				parent.removeView(contentView);
				return contentView;
			}
		}else{
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			contentView = inflater.inflate(R.layout.fragment_product_list2,
					container, false);

			activity = getActivity();
			rootView = contentView;

			firstLoad = false;


			// Colors are resolved once here and reused by onTabSelected and updateTabColors.
			redColor = getResources().getColor(R.color.global_red_color);
			whiteColor = getResources().getColor(R.color.white);
			textColor = getResources().getColor(R.color.pl_global_text_color);
			blackColor = getResources().getColor(R.color.global_num_black_color);

			// Enables the two onEventMainThread handlers; onDestroy unregisters.
			EventBus.getDefault().register(this);

			// Order matters: onTabSelected below needs the title views and layout params set by
			// initTabs, and the banner receiver's action calls initBanner, so initBanner must run
			// before the receiver is registered.
			initUrls();
			initTabs();
			initBanner();

			// bannerReceiverAction reruns initBanner when this receiver fires; onDestroy
			// unregisters it.
			getActivity().registerReceiver(broadcastReceiver, broadcastReceiver.setReceiverAction("banner_ad_downloaded",bannerReceiverAction));

			((MainActivity)getActivity()).setStatusBarStyle(MainActivity.StatusBarStyle.None);

			// The cast to MainActivity above requires this fragment to be hosted by MainActivity,
			// else it throws ClassCastException. Below KitKat the padding view keeps the height
			// from the layout file.
			paddingView = rootView.findViewById(R.id.paddingView);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				//KITKAT以上版本支持TranslucentStatusBar，所以把状态栏高度作为空白页的高度
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) paddingView.getLayoutParams();
				params.height = StringUtil.getStatusBarHeight(getActivity());
				paddingView.setLayoutParams(params);
			}

			//初始化选项
			onTabSelected(R.id.tvPLTitleFinance);


			return contentView;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	/**
	 * Called from onCreateView and again from bannerReceiverAction; each call looks the views up
	 * again and replaces both click listeners. When ImageResponse.shouldShow(2) is false, the
	 * banner's visibility is left unchanged.
	 */
	private void initBanner() {
		bannerLayout = (RelativeLayout) rootView.findViewById(R.id.banner);
		bannerImage = (ImageView) rootView.findViewById(R.id.banner_ad_content);
		bannerCloseButton = (ImageView) rootView.findViewById(R.id.banner_ad_close);

        if (ImageResponse.shouldShow(2)) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageResponse response = ImageResponse.getFromSession(2);
                    EventTracker.onEvent(activity, "Product_List_Banner_Close_Click", "click_" + response.getTitle() + "_" + response.getTo_url());
                    bannerLayout.setVisibility(View.GONE);
                    // Records the close and its epoch-millisecond time in the app preferences.
                    KDLCApplication.instance.getPreferences().putString("bannerAdClosed", "1");
                    KDLCApplication.instance.getPreferences().putString("bannerAdClosedTime", String.valueOf(System.currentTimeMillis()));
                }
            });
            // With inJustDecodeBounds only the image size is read, no pixels. Example: a 750x150
            // file gives ratio 5, so a 1080 px screen width yields a banner 216 px tall.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(KDLCApplication.instance.storagePath + "/adv_banner.png", options);
            float ratio = (float) options.outWidth / (float) options.outHeight;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
            params.width = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
            params.height = (int) ((float) params.width / ratio);
            bannerLayout.setLayoutParams(params);
            // The full decode happens only after the layout size is set; the bitmap is then shown
            // at that size.
            Bitmap bitmap = BitmapFactory.decodeFile(KDLCApplication.instance.storagePath + "/adv_banner.png");
            bannerImage.setImageBitmap(bitmap);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageResponse response = ImageResponse.getFromSession(2);
                    // The web page opens only when the session response has content; the abstract
                    // fills both the second and the fourth ShareInfo arguments.
                    if (!response.isEmpty()) {
                        EventTracker.onEvent(activity, "Product_list_banner", "click_" + response.getTitle() + "_" + response.getTo_url());
                        ShareInfo info = new ShareInfo(response.getTitle(),response.getAbstruct(), response.getTo_url(), response.getAbstruct(), null);
                        WebViewActivity.openUrlWithShare(getActivity(), response.getTitle(), response.getTo_url(), info);
                    }
                }
            });
        }
	}

	/**
	 * Config values are read only when the global config is ready. Any value still empty
	 * afterwards, including stockUrl, which starts as null, falls back to a default, so all three
	 * URLs are non-empty when this returns.
	 */
	private void initUrls(){
		if(KDLCApplication.instance.isConfigReady()) {
			stockUrl = KDLCApplication.instance.getGlobalConfigValue(247);
			insuranceDetailUrl = KDLCApplication.instance.getGlobalConfigLabel(248);
			personalDetailUrl = KDLCApplication.instance.getGlobalConfigLabel(219);
		}
        if (StringUtil.isEmpty(stockUrl)) {
            stockUrl = AppConstants2.stockExchangeUrl;
        }

        if (StringUtil.isEmpty(insuranceDetailUrl)) {
            insuranceDetailUrl = "https://deposit.finance.example/insurance/get-detail";
        }

        if(StringUtil.isEmpty(personalDetailUrl)){
            personalDetailUrl = "https://deposit.finance.example/personal/personal-detail-new";
        }
	}

	/**
	 * Caches the title views and indicator params used by onTabSelected, hides optional titles per
	 * preference and wires the click listeners; it must run before the first onTabSelected call.
	 */
	private void initTabs(){
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_product_root_view);
		screenWidth3 = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
		tabPadding = StringUtil.dip2px(getActivity(),12f);
		financeTitle=(TextView) rootView.findViewById(R.id.tvPLTitleFinance);
		discoverTitle = (TextView) rootView.findViewById(R.id.tvPLTitleDiscover);
		foundationTitle=(TextView) rootView.findViewById(R.id.tvFoundation);
		insuranceTitle = (TextView) rootView.findViewById(R.id.tvInsurance);
		stockTitle  =(TextView) rootView.findViewById(R.id.tvStock);
		indexView=rootView.findViewById(R.id.ivPlShowIndex);
		indexLayoutParams = (RelativeLayout.LayoutParams) indexView.getLayoutParams();
		indicatorParent = (RelativeLayout) rootView.findViewById(R.id.rl_imparent);
		titleLayout=(LinearLayout) rootView.findViewById(R.id.llProductListTiltle);
		smartIcon = (ImageView)rootView.findViewById(R.id.iv_jumpsmart);
		smartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_jumpsmart);

        // A preference equal to "1" shows the item; any other value, null included, hides it.
        // Calling equals on the constant keeps a null preference from throwing.
        final String showFinance = KDLCApplication.instance.getPreference("showNavFinance");
        final String showStock = KDLCApplication.instance.getPreference("showNavStock");
        final String showInsurance = KDLCApplication.instance.getPreference("showNavInsurance");
        final String showWealth = KDLCApplication.instance.getPreference("showNavWealthManager");

        Logger.debug("====msg_isshow", "isShowNavFinance: " + showFinance + ", isShowNavStock: " + showStock
                + ", isShowNavInsurance：" + showInsurance + ", isShowNavWealthManager: " + showWealth);

        if ("1".equals(showFinance)) {
            foundationTitle.setVisibility(View.VISIBLE);
        } else {
            foundationTitle.setVisibility(View.GONE);
        }

        if ("1".equals(showStock)) {
            stockTitle.setVisibility(View.VISIBLE);
        } else {
            stockTitle.setVisibility(View.GONE);
        }

        if ("1".equals(showInsurance)) {
            insuranceTitle.setVisibility(View.VISIBLE);
        } else {
            insuranceTitle.setVisibility(View.GONE);
        }

        if ("1".equals(showWealth)) {
            smartLayout.setVisibility(View.VISIBLE);
        } else {
            smartLayout.setVisibility(View.GONE);
        }

		parentLayoutParams = (RelativeLayout.LayoutParams) indicatorParent.getLayoutParams();
	    // titleLayout.getWidth() is 0 until the first layout pass, so sizing waits for a global
	    // layout callback. The show flags captured here are the values read at setup; later
	    // preference changes do not affect the count.
	    indicatorParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @SuppressWarnings("deprecation")
	        @TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	        public void onGlobalLayout() {

                // Starts at 2 for Finance and Discover, which always stay visible, plus one per
                // shown optional item. Example: Foundation and Insurance shown, Stock and the
                // wealth icon hidden, gives 4, so a 1080 px title row gives a 270 px indicator
                // container.
                int number = 2;
                if ("1".equals(showFinance)) {
                    number++;
                }

                if ("1".equals(showStock)) {
                    number++;
                }

                if ("1".equals(showInsurance)) {
                    number++;
                }

                if ("1".equals(showWealth)) {
                    number++;
                }

                parentLayoutParams.width=titleLayout.getWidth()/number;
	    		parentLayoutParams.leftMargin=0;
	    		indicatorParent.setLayoutParams(parentLayoutParams);
				// The indicator bar is as wide as the Finance title's rendered text, measured with
				// that view's own Paint.
				indexLayoutParams.width=(int) financeTitle.getPaint().measureText(financeTitle.getText().toString());
	    		indexView.setLayoutParams(indexLayoutParams);
	            
	            // The listener removes itself so the sizing runs only once; the older method name
	            // is used below KitKat.
	            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
	            	indicatorParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            } else {
	            	indicatorParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	            }
	        }
	    });
	    
		// All five titles share one listener, which passes the clicked view's id to onTabSelected.
		financeTitle.setOnClickListener(tabClickListener);
		discoverTitle.setOnClickListener(tabClickListener);
		foundationTitle.setOnClickListener(tabClickListener);
		insuranceTitle.setOnClickListener(tabClickListener);
		stockTitle.setOnClickListener(tabClickListener);

		smartIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, MySmartManagerResultActivity.class);
				StringUtil.startActivity(activity, it);
				EventTracker.onEvent(activity,"Product_list_wealth_manager");	
				
			}
		});

	}

	/**
	 * Needs channelCategories, channelIds (at least channelCount long), financePager and tabGroup
	 * set first. The selected page is the category matching AppConstants.secondTabChannelId. If none
	 * matches, financeChannelIndex keeps its previous value, initially 0.
	 */
	private void setupChannelPages() {
		// pageViews is rebuilt in category order so pager position i matches channelCategories
		// index i. A category without a pager view gets a blank View, so later positions do not
		// shift.
		pageViews.clear();//清除一下缓存
		financePager.removeAllViews();
		for(int i=0;i<channelCategories.size();i++){
			ProductListChannelCategory category = channelCategories.get(i);
			// When several categories match, the last match wins.
			if(category.getChannelID().equals(AppConstants.secondTabChannelId)){
				financeChannelIndex = i;
			}
			if( channelViews.get(category.getChannelID())!=null)
			pageViews.add(channelViews.get(category.getChannelID()).getChannelView());
			else
			pageViews.add(new View(getActivity()));
		}
		
		financeAdapter = new ProductListFinancePagerAdapter( pageViews);
		// A limit equal to the channel count keeps every channel page alive instead of letting the
		// pager rebuild distant ones.
		if(isAboveApi10) financePager.setOffscreenPageLimit(channelCount);
		financePager.setAdapter(financeAdapter);
		
		// Tabs and their spans are rebuilt from scratch so that repeated calls do not append
		// duplicates.
		tabGroup.removeAllViews();
		tabBounds.clear();
		int leftBound = 0;
		for(int i=0;i<channelCount;i++){
			RadioButton tab = (RadioButton)View.inflate(getActivity(),R.layout.product_list_horizontal_radio_button,null);
			tab.setId(channelIds[i]);
			String tabTitle = channelCategories.get(i).getChannelName();
			tab.setText(tabTitle);
			tab.setHeight(StringUtil.dip2px(getActivity(),39.5f));

			// A NaN or non-positive length falls back to the name's character count. Example: a
			// 4-character name, 42 px text size and 36 px padding gives 4*42+36 = 204 px, so the
			// first tab spans 0 to 204 and the next starts at 204.
			double length = 0;
			if(Double.isNaN(channelCategories.get(i).getLength())||channelCategories.get(i).getLength()<=0){
				length = channelCategories.get(i).getChannelName().length();
			}else{
				length = channelCategories.get(i).getLength();
			}

			int tabWidth = (int) (length * tab.getTextSize()) + tabPadding;

			ViewLeftRight bound = new ViewLeftRight(leftBound,leftBound+tabWidth);
			tabBounds.add(bound);
			leftBound+=tabWidth;
			tab.setWidth(tabWidth);

			tabGroup.addView(tab);
		}

		((RadioButton)tabGroup.getChildAt(financeChannelIndex)).setChecked(true);
		// Runs after the check above so the selected tab gets the red color. That check needs
		// financeChannelIndex below channelCount; otherwise getChildAt returns null and the cast
		// call throws.
		updateTabColors(tabGroup);

		financePager.setCurrentItem(financeChannelIndex);
	}

	private void onInitHook() {
	}

	private void onRefreshHook(){
		
    }

    /**
     * The checked tab becomes red at full size and the others black at 80% scale. Scaling is
     * skipped on API 10 and below, where setScaleX and setScaleY do not exist, which is why the
     * NewApi lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    private void updateTabColors(RadioGroup group){
        int count = group.getChildCount();
        for(int i=0;i<count;i++){
            RadioButton tab = (RadioButton) group.getChildAt(i);
            if(tab.isChecked()){
                tab.setTextColor(redColor);
                if(isAboveApi10){
                    tab.setScaleX(1f);
                    tab.setScaleY(1f);
                }
            }else{
                tab.setTextColor(blackColor);
                if(isAboveApi10){
                    tab.setScaleX(0.8f);
                    tab.setScaleY(0.8f);
                }
            }
        }
    }

	private void reportChargeFailure(String msg,String orderCode){
	}

	/**
	 * If any put throws, the exception is only printed and the keys added so far are still
	 * serialized.
	 */
	private String cessionInfoToJson(ProductListCessionInfo info){
		JSONObject object = new JSONObject();
		try {
			object.put("id",info.getCessionId());
			object.put("transfer_apr",info.getAssginRate());
			object.put("last_period",info.getRestDays());
			object.put("transfer_money",info.getAssginFee());
			object.put("updated_at",info.getUpdated_at());
		}catch (JSONException e){
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Returns without doing anything for an empty id or an id with no pager view. It sets up
	 * pull-to-refresh and item clicks for that channel's list only.
	 */
	private void loadChannel(final String categoryId) {
		if (StringUtil.isEmpty(categoryId)) {
			return;
		}
		final ProductListPagerView pagerView = channelViews.get(categoryId);
		if(pagerView == null){
			return;
		}

		pagerView.getChannelListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling from the end requests at once and keeps the sold and finished header
				// flags. Pulling from the start clears them, because handleChannelResponse inserts
				// each of those headers at most once per list. That request waits 500 ms and uses
				// a 5000 timeout.
				if(pagerView.getChannelCurMode().equals(PullToRefreshBase.Mode.PULL_FROM_END)){
					sendGet(pagerView.getChannelUrl(),new ChannelResponseListener(categoryId),new ChannelErrorListener(categoryId));
				}else {
					pagerView.setChannelHasSetSolded(false);
					pagerView.setChannelHasSetFinish(false);
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendGetWithTimeout(pagerView.getChannelUrl(),new ChannelResponseListener(categoryId),new ChannelErrorListener(categoryId),5000);
						}
					},500);
				}
				// Marking the load as user-started makes handleChannelResponse show any server
				// message and finish the refresh animation.
				pagerView.setChannelAutoLoad(false);
				pagerView.setChannelListAutoRefresh(false);
			}
		});
		pagerView.getChannelListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				final ProductListChannel4 channel = (ProductListChannel4) parent.getItemAtPosition(position);
				// Types 1829 and 1830 are the sold and finished section headers built in
				// handleChannelResponse; they, and type 1831, do nothing when tapped.
				if (1829 == channel.getProductType()
						|| 1830 == channel.getProductType()
						|| 1831 == channel.getProductType()) {
					return;
				}

				EventTracker.onEvent(activity, "Product_list_scan_proj", channel.getType() + "_" + channel.getName());
				String keys[] = {"Apr","Period","Location"};
				String values[] = {"口袋宝_"+channel.getApr(),"口袋宝_"+channel.getPeriod(),"口袋宝_"+(position-1)};
				EventTracker.onEventWithParams(activity, "Product_List_Click_Products_Dictionary", keys, values);

				// Type 1 rows are the koudaibao entries built in handleChannelResponse.
				if (1 == channel.getProductType()) {
					Intent intent = new Intent(activity,KdbDetailActivity.class);
					activity.startActivity(intent);

				}else if (1832 == channel.getProductType()) {

					// Type 1832 is the explosion row. Product id "0" opens the same screen as type
					// 1, a numeric id opens the product detail screen, and any other id does
					// nothing.
					if ("0".equals(channel.getProductID())) {
						EventTracker.onEvent(activity, "Product_List_Click_Products_Array", "口袋宝  "+ channel.getApr() + " " + channel.getPeriod() + " " + (position-1));
						String keysInvest[] = {"Apr","Period","Location"};
						String valuesInvest[] = {"口袋宝_"+channel.getApr(),"口袋宝_"+channel.getPeriod(),"口袋宝_"+(position-1)};
						EventTracker.onEventWithParams(activity, "Product_List_Click_Products_Dictionary", keysInvest, valuesInvest);
						Intent intent = new Intent(activity,KdbDetailActivity.class);
						activity.startActivity(intent);
					} else{
						if (channel != null && !StringUtil.isEmpty(channel.getProductID()) && isNumeric(channel.getProductID())) {

							String keysInvest[] = {"Apr", "Period", "Location"};
							String valuesInvest[] = {"投资频道_" + channel.getApr(), "投资频道_" + channel.getPeriod(), "投资频道_" + (position - 1)};
							EventTracker.onEventWithParams(activity, "Product_List_Click_Products_Dictionary", keysInvest, valuesInvest);

							EventTracker.onEvent(activity, "Product_List_Click_Products_Array", "投资频道  " + channel.getApr() + " " + channel.getPeriod() + " " + (position-1));
							Log.e("info", "投资频道  " + channel.getApr() + " " + channel.getPeriod() + " " + (position-1));
							Intent intent = new Intent(activity, ProductDetailActivity.class);
							intent.putExtra("productId", Long.parseLong(channel.getProductID()));
							intent.putExtra("productName", channel.getTitle());
							intent.putExtra("is_project_new",channel.getIs_project_new());
							activity.startActivity(intent);
						}
					}


				}else if (20 == channel.getProductType()) {

					String keysInvest[] = {"Apr","Period","Location"};
					String valuesInvest[] = {"私人订制_"+channel.getApr(),"私人订制_"+channel.getPeriod(),"私人订制_"+(position-1)};
					EventTracker.onEventWithParams(activity, "Product_List_Click_Products_Dictionary", keysInvest, valuesInvest);
					EventTracker.onEvent(activity, "Product_List_Click_Products_Array", "私人订制  "+ channel.getApr() + " " + channel.getPeriod() + " " + (position-1));
					Intent intent = new Intent(activity,WebViewActivity.class);
					intent.putExtra("title", channel.getTitle());
					intent.putExtra("url",personalDetailUrl+"?personal_id="+channel.getProductID());
					activity.startActivity(intent);

				}else if ("3".equals(channel.getType())) {
					String keysInvest[] = {"Apr","Period","Location"};
					String valuesInvest[] = {"信托_"+channel.getApr(),"信托_"+channel.getPeriod(),"信托_"+(position-1)};
					EventTracker.onEventWithParams(activity, "Product_List_Click_Products_Dictionary", keysInvest, valuesInvest);
					EventTracker.onEvent(activity, "Product_List_Click_Products_Array", "信托  "+ channel.getApr() + " " + channel.getPeriod() + " " + (position-1));
					Intent intent = new Intent(activity,TrustDetailActivity.class);
					intent.putExtra("productId", id);
					intent.putExtra("productName", channel.getName());
					activity.startActivity(intent);
				} else if ( 13 == channel.getProductType()) {

					final String keysInvest[] = {"Title","ID","最高保额","保期","最低保额","Location"};
					final String valuesInvest[] = {"保险_"+channel.getTitle(),"保险_"+channel.getProductID(),"保险_"+channel.getFloatingRate(),
							"保险_"+channel.getPeriod(),"保险_"+channel.getMinInvestMoney(), "保险_"+(position-1)};
					EventTracker.onEventWithParams(activity, "Product_List_Click_Insurance_Products_Dictionary", keysInvest, valuesInvest);
					EventTracker.onEvent(activity, "Product_List_Click_Insurance_Products_Array",
							"保险  "+ channel.getTitle() + " " + channel.getProductID() + " "+ channel.getFloatingRate() + " "
									+ channel.getPeriod() + " "+ channel.getMinInvestMoney()+ " " + (position-1));
					final Intent intent = new Intent(activity,WebViewActivity.class);
					intent.putExtra("title", channel.getTitle());
					intent.putExtra("url",insuranceDetailUrl+"?id="+channel.getProductID());
					activity.startActivity(intent);

				} else if(2 == channel.getProductType()) {
					if (!TextUtils.isEmpty(channel.getChannel_id())) {
						for (int i = 0; i < channelCategories.size(); i++) {
							ProductListChannelCategory category = channelCategories.get(i);
							if (channel.getChannel_id().equals(category.getChannelID())) {
								if(financePager != null) {
									financePager.setCurrentItem(i);
								}
								break;
							}
						}
					}
				} else if (channel != null && !StringUtil.isEmpty(channel.getProductID()) && isNumeric(channel.getProductID())) {

					String keysInvest[] = {"Apr", "Period", "Location"};
					String valuesInvest[] = {"示例金融_" + channel.getApr(), "示例金融_" + channel.getPeriod(), "示例金融_" + (position - 1)};
					EventTracker.onEventWithParams(activity, "Product_List_Click_Products_Dictionary", keysInvest, valuesInvest);

					EventTracker.onEvent(activity, "Product_List_Click_Products_Array", "示例金融  " + channel.getApr() + " " + channel.getPeriod() + " " + (position - 1));
					Intent intent = new Intent(activity, ProductDetailActivity.class);
					intent.putExtra("productId", Long.parseLong(channel.getProductID()));
					intent.putExtra("productName", channel.getName());
					intent.putExtra("is_project_new",channel.getIs_project_new());
					activity.startActivity(intent);

				}
			}
		});

	}

	/**
	 * Accepts an optional sign followed by digits with an optional fraction, or by a bare
	 * fraction. The second branch is entirely optional, so "" and a lone "+" also match. Examples:
	 * "123", "-1.5" and ".5" match; "1e3" and "abc" do not. The pattern is compiled on every call.
	 */
	public static boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	  
	/**
	 * Bound to one category so that a failure only changes that channel's page.
	 */
	private class ChannelErrorListener implements Response.ErrorListener {
		private String categoryId;
		public ChannelErrorListener(String categoryId) {
			this.categoryId = categoryId;
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			// A NoConnectionError shows the "not connected" text; any other VolleyError counts as
			// a server failure.
			if (NoConnectionError.class.isInstance(error)){
				showChannelNetworkError(categoryId,false);
			} else{
				showChannelNetworkError(categoryId,true);
			}
			if(!StringUtil.isEmpty(categoryId)){
				ProductListPagerView pagerView = channelViews.get(categoryId);
				if(pagerView==null){
					return;
				}
				// Resetting to PULL_FROM_START means the next pull reloads from the top instead of
				// loading more.
				pagerView.setChannelCurMode(PullToRefreshBase.Mode.PULL_FROM_START);
				StringUtil.resetRefreshView(pagerView.getChannelListView());
			}
			// notifyListener also re-applies any pending tab request from
			// AppConstants.firstTabIndex.
			notifyListener();

		}
	}


	/**
	 * 联网Response回调
	 *
	 */
	private class ChannelResponseListener implements Response.Listener {
		private String categoryId;
		/**
		 * Shared by every parseCornerMarks call on this listener; it holds only the last corner
		 * object read.
		 */
		private JSONObject tagObject;
		public ChannelResponseListener(String categoryId) {
			this.categoryId = categoryId;
		}

		@Override
		public void onResponse(Object object) {
			handleChannelResponse((JSONObject)object);
		}

		/**
		 * Each of the five corner objects is optional. When one is present, getInt and getString
		 * require both "tag" and "tag_name", and a missing key throws JSONException to the caller.
		 */
		private void parseCornerMarks(JSONObject cornerObject,ProductListChannel4 channel) throws JSONException {
			if(cornerObject != null) {
				tagObject = cornerObject.optJSONObject("novice");
				if (tagObject != null) {
					channel.setCorner_novice_tag(tagObject.getInt("tag"));
					channel.setCorner_novice_tag_name(tagObject.getString("tag_name"));
				}

				tagObject = cornerObject.optJSONObject("discount");
				if (tagObject != null) {
					channel.setCorner_discount_tag(tagObject.getInt("tag"));
					channel.setCorner_discount_tag_name(tagObject.getString("tag_name"));
				}

				tagObject = cornerObject.optJSONObject("corner_text");
				if (tagObject != null) {
					channel.setCorner_text_tag(tagObject.getInt("tag"));
					channel.setCorner_text_tag_name(tagObject.getString("tag_name"));
				}

				tagObject = cornerObject.optJSONObject("corner_text_second");
				if (tagObject != null) {
					channel.setCorner_second_tag(tagObject.getInt("tag"));
					channel.setCorner_second_tag_name(tagObject.getString("tag_name"));
				}

				tagObject = cornerObject.optJSONObject("raise_time");
				if (tagObject != null) {
					channel.setRaise_time_tag(tagObject.getInt("tag"));
					channel.setRaise_time_tag_name(tagObject.getString("tag_name"));
				}
			}
		}

		/**
		 * Appends one type 2 header row (pinned type 1, carrying desc and channel_id) and then one
		 * row per element of "data". Example: three items append four rows. A missing or empty
		 * "data" array appends nothing. Any exception is printed, and the rows added before it
		 * stay in channelList.
		 */
		private void parseChannelArray(ProductListPagerView pagerView, JSONObject channelObject, String categoryId, List<ProductListChannel4> channelList) {
			try {
				JSONArray channelArray = channelObject.getJSONArray("data");
				if (channelArray == null || channelArray.length() == 0) {
					return;
				}

				ProductListChannel4 channel = new ProductListChannel4();
				channel.setProductType(2);
				channel.setDesc(channelObject.optString("desc"));
				channel.setCategoryId(categoryId);
				channel.setPinnedType(1);
				channel.setChannel_id(channelObject.optString("channel_id"));
				channelList.add(channel);

				for (int i = 0; i < channelArray.length(); i++) {
					channel = new ProductListChannel4();
					JSONObject object = (JSONObject) channelArray.get(i);
					channel.setApr(object.optString("apr"));
					channel.setDiscount(object.optString("discount"));
					channel.setDiscount_before(object.optString("discount_before"));
					channel.setFloatingRate(object.optString("floating_rate"));
					channel.setFloating_period(object.optString("floating_period"));
					channel.setId(object.optInt("id"));
					channel.setProductID(object.optInt("id") + "");
					channel.setIsDay(object.optString("is_day"));
					channel.setIs_discount(object.optString("is_discount"));
					channel.setIsNovice(object.optString("is_novice"));
					channel.setIs_project_new(object.optString("is_project_new"));
					channel.setIs_time_limit(object.optString("is_time_limit"));
					channel.setIs_transfer(object.optString("is_transfer"));
					channel.setName(object.optString("name"));
					channel.setPeriod(object.optString("period"));
					channel.setProduct_type_value(object.optString("product_type_value"));
					channel.setPublish_at(object.optString("publish_at"));
					channel.setRepayment_desc(object.optString("repayment_desc"));
					channel.setRepayment_type(object.optString("repayment_type"));
					channel.setStartDesc(object.optString("start_desc"));
					channel.setStartTime(object.optString("start_time"));
					channel.setStart_time_content(object.optString("start_time_content"));
					channel.setStart_time_show(object.optString("start_time_show"));
					channel.setStatus(object.optString("status"));
					channel.setStatusShow(object.optString("status_show"));
					channel.setSuccessNumber(object.optString("success_number"));
					channel.setSuccessPercent(object.optInt("success_percent"));
					channel.setIs_deposit(object.optInt("is_deposit"));
					channel.setShow_deposit(object.optInt("show_deposit"));

					if (object.optJSONObject("corner_mark") != null) {
						parseCornerMarks(object.optJSONObject("corner_mark"), channel);
					}
					channelList.add(channel);
					pagerView.getChannelAdapter().setMaxPosition(0);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}


		/**
		 * Works only when the category id is non-empty and has a pager view, and changes the rows
		 * only when "code" is 0. Category "16" builds its rows in a separate list; every other
		 * category rewrites the pager's list in place.
		 */
		public void handleChannelResponse(JSONObject object)  {

		    if (!StringUtil.isEmpty(categoryId)) {
		        ProductListPagerView pagerView = channelViews.get(categoryId);
		        if (pagerView == null) {
		            return;
		        }
		        JSONArray array;
                ProductListChannel4 channel;
                JSONObject jObject;
                JSONObject channelObject;
				try {

					if (object.getInt("code") == 0) {
						//获取新手专享列表
						if ("16".equals(categoryId)) {

							// Order of the rows for this category: the new-user section, the
							// koudaibao header and rows, one section per channel_project_data
							// entry, then banner rows and the risk message row, both typed 15.
							List<ProductListChannel4> channelList = new ArrayList<ProductListChannel4>();

							if (object.getJSONObject("new_user_project") != null) {
								channelObject = object.getJSONObject("new_user_project");
								parseChannelArray(pagerView, channelObject, categoryId, channelList);
							}


							if (object.getJSONObject("koudaibao") != null) {
								//口袋宝
								channel = new ProductListChannel4();
								channel.setProductType(2);
								channel.setDesc(object.getJSONObject("koudaibao").optString("desc"));
								channel.setCategoryId(categoryId);
								channel.setPinnedType(1);
								channel.setChannel_id("");
								channelList.add(channel);

								jObject = object.getJSONObject("koudaibao");
								String channel_id = jObject.optString("channel_id");
								String desc = jObject.optString("desc");
								array = jObject.getJSONArray("data");
								JSONObject mObject;

								for (int i = 0;i < array.length();i++) {

									mObject = (JSONObject) array.get(i);
									channel = new ProductListChannel4();
									channel.setProductType(1);
									channel.setCategoryId(categoryId);
									channel.setChannel_id(channel_id);
									channel.setDesc(desc);
									channel.setApr(mObject.optString("apr"));
									channel.setCurInvestTimes(mObject.optString("cur_invest_times"));
									channel.setDailyInvestLimit(mObject.optString("daily_invest_limit"));
									channel.setDailyWithdrawLimit(mObject.optString("daily_withdraw_limit"));
									channel.setDesc_on(mObject.optString("desc_one"));
									channel.setDesc_second(mObject.optString("desc_second"));
									channel.setId(mObject.optInt("id"));
									channel.setProductID(mObject.optInt("id")+"");
									channel.setInterest_desc(mObject.optString("interest_desc"));
									channel.setInvest_amount(mObject.optString("invest_amount"));
									channel.setMin_invest_money(mObject.optString("min_invest_money"));
									channel.setPeriod_desc(mObject.optString("period_desc"));
									channel.setRemainMoney(mObject.optString("remain_money"));
									channel.setStart_time_content(mObject.optString("start_desc"));
									channel.setStatus(mObject.optString("status"));
									channel.setSummary(mObject.optString("summary"));
									channel.setTitle(mObject.optString("title"));
									channel.setTotalMoney(mObject.optString("total_money"));

									if (mObject.optJSONObject("corner_mark") != null) {
										parseCornerMarks(mObject.optJSONObject("corner_mark"), channel);
									}
									channelList.add(channel);
								}
							}

							// Each element is a complete section with its own "data", parsed the
							// same way as new_user_project.
							array = object.getJSONArray("channel_project_data");
							JSONObject projectObject;
							for (int i=0; i<array.length(); i++) {
								projectObject = (JSONObject) array.get(i);
								parseChannelArray(pagerView, projectObject, categoryId, channelList);
							}

							if (object.optJSONArray("banner") != null && object.optJSONArray("banner").length() > 0) {
								array = object.optJSONArray("banner");

								for (int i = 0; i < array.length(); i++) {
									jObject = array.getJSONObject(i);
									channel = new ProductListChannel4();
									channel.setBanner_id(jObject.optString("banner_id"));
									channel.setProductType(15);
									channel.setBg_url(jObject.optString("bg_url"));
									channel.setRedirect_url(jObject.optString("redirect_url"));
									channel.setTitle(jObject.optString("title"));
									channelList.add(channel);
								}
							}

							String riskMsg = object.optString("risk_msg");
							if (!StringUtil.isEmpty(riskMsg)) {
								Logger.log("====msg_risk,   ==== set");
								channel = new ProductListChannel4();
								channel.setProductType(15);
								channel.setRisk_msg(riskMsg);
								channelList.add(channel);
							}

							// The old rows are replaced only after the whole parse succeeds. If
							// parsing throws earlier, the list keeps its previous contents.
							pagerView.getChannelLists().clear();
							pagerView.getChannelLists().addAll(channelList);
							pagerView.getChannelAdapter().notifyDataSetChanged();

						} else { //其余频道列表
							// Other categories are cleared first and filled step by step, so a
							// parse failure leaves only the rows added before it.
							pagerView.getChannelLists().clear();

							// Platform totals are stored in preferences when present; without them
							// the stored values are read and left as they are.
							JSONObject platformObject = object.optJSONObject("platform_sum");
							if (platformObject != null) {
								KDLCApplication.instance.setPreference("plAccumulateNums", platformObject.getString("user_sum"));
								KDLCApplication.instance.setPreference("plAccumulateAmount", platformObject.getString("invest_total"));
							} else {
								String accumulateNums = KDLCApplication.instance.getPreference("plAccumulateNums");
								String accumulateAmount = KDLCApplication.instance.getPreference("plAccumulateAmount");

								if (StringUtil.isEmpty(accumulateNums)) {
								}

								if (StringUtil.isEmpty(accumulateAmount)) {
								}
							}

							// Set to -1 here and raised to 0 only when an explosion row is added.
							pagerView.getChannelAdapter().setMaxPosition(-1);

							// The key is skipped when its string form is "[]", i.e. an empty JSON
							// array, because getJSONObject would throw on an array.
							if(object.has("explosion") && !object.getString("explosion").equals("[]") && (object.getJSONObject("explosion"))!= null) {
								jObject = object.getJSONObject("explosion");
								channel = new ProductListChannel4();

								channel.setProductType(1832);
								channel.setProductID(jObject.optString("id"));
								channel.setTitle(jObject.optString("title"));
								channel.setApr(jObject.optString("apr"));
								channel.setMinInvestMoney(jObject.optString("invest_amount"));

								// Product id "0" is the same case the item click sends to the
								// koudaibao detail screen, so that row's summary comes from
								// invest_desc instead of period.
								if ("0".equals(channel.getProductID())) {
									channel.setSummary(jObject.optString("invest_desc"));
								} else {
									channel.setSummary(jObject.optString("period"));
								}

								// getString makes success_number required; a missing key sends the
								// whole response to the catch block.
								channel.setCurInvestTimes(jObject.getString("success_number"));

								channel.setStatusShow(jObject.optString("status"));
								channel.setStartDesc(jObject.optString("period_desc"));
								channel.setCategoryId(categoryId);

								pagerView.getChannelLists().add(channel);
								pagerView.getChannelAdapter().setMaxPosition(-1 + 1);
							}


							if(object.has("koudaibao") && !"[]".equals(object.getString("koudaibao")) && object.getJSONObject("koudaibao")!=null) {
								jObject = object.getJSONObject("koudaibao");
								channel = new ProductListChannel4();
								channel.setProductType(1);
								channel.setCategoryId(categoryId);
								channel.setChannel_id(jObject.optString("channel_id"));
								channel.setDesc(jObject.optString("desc"));
								channel.setApr(jObject.optString("apr"));
								channel.setCurInvestTimes(jObject.optString("cur_invest_times"));
								channel.setDailyInvestLimit(jObject.optString("daily_invest_limit"));
								channel.setDailyWithdrawLimit(jObject.optString("daily_withdraw_limit"));
								channel.setDesc_on(jObject.optString("desc_one"));
								channel.setDesc_second(jObject.optString("desc_second"));
								channel.setId(jObject.optInt("id"));
								channel.setProductID(jObject.optInt("id")+"");
								channel.setInterest_desc(jObject.optString("interest_desc"));
								channel.setInvest_amount(jObject.optString("invest_amount"));
								channel.setMin_invest_money(jObject.optString("min_invest_money"));
								channel.setPeriod_desc(jObject.optString("period_desc"));
								channel.setRemainMoney(jObject.optString("remain_money"));
								channel.setStart_time_content(jObject.optString("start_desc"));
								channel.setStatus(jObject.optString("status"));
								channel.setSummary(jObject.optString("summary"));
								channel.setTitle(jObject.optString("title"));
								channel.setTotalMoney(jObject.optString("total_money"));

								if (jObject.optJSONObject("corner_mark") != null) {
									parseCornerMarks(jObject.optJSONObject("corner_mark"), channel);
								}

								pagerView.getChannelLists().add(channel);
							}

							if(object.has("personal") && !("[]".equals(object.getString("personal"))) && object.getJSONObject("personal")!=null) {
								jObject = object.getJSONObject("personal");
								channel = new ProductListChannel4();
								channel.setProductType(20);
								channel.setProductID(jObject.optString("id"));
								channel.setTitle(jObject.optString("title"));
								channel.setFloatingRate(jObject.optString("floating_rate"));
								channel.setPeriod(jObject.optString("period"));
								channel.setMinInvestMoney(jObject.optString("min_invest_money"));
								channel.setSuccessNumber(jObject.optString("success_number"));
								channel.setCategoryId(categoryId);
								channel.setProject_classification(jObject.optString("project_classification"));

								if (jObject.optJSONObject("corner_mark") != null) {
									parseCornerMarks(jObject.optJSONObject("corner_mark"), channel);
								}

								pagerView.getChannelLists().add(channel);
							}

							array = object.getJSONArray("projects");
							for(int i=0;i<array.length();i++){
								jObject = array.getJSONObject(i);
								// The first project with status 7 or 5 gets a 1829 header above
								// it, and the first with status 8 a 1830 header. The pager view's
								// flags stop repeats. Example: statuses 1, 7, 5, 8 give the rows
								// p1, 1829, p7, p5, 1830, p8.
								if(!pagerView.isChannelHasSetSolded()&&("7".equals(jObject.optString("status"))||(("5").equals(jObject.optString("status"))))){
								    channel= new ProductListChannel4();
									channel.setIs_project_new(jObject.optString("is_project_new"));
                                    channel.setProductType(1829);
                                    channel.setCategoryId(categoryId);
                                    channel.setPinnedType(1);
									pagerView.getChannelLists().add(channel);
									pagerView.setChannelHasSetSolded(true);
								}else if(!pagerView.isChannelHasSetFinish()&&("8".equals(jObject.optString("status")))){
                                    channel= new ProductListChannel4();
                                    channel.setIs_project_new(jObject.optString("is_project_new"));
									channel.setProductType(1830);
                                    channel.setCategoryId(categoryId);
                                    channel.setPinnedType(1);
									pagerView.getChannelLists().add(channel);
									pagerView.setChannelHasSetFinish(true);
                                }
								// Insurance rows use the type-13 constructor, which requires id,
								// title, period and icon_url through getString.
								if(String.valueOf(13).equals(categoryId)) {
									channel = new ProductListChannel4(13,jObject.getString("id"), jObject.getString("title"), jObject.optString("product_type"),
											jObject.optString("floating_rate"), jObject.optString("success_number"), jObject.getString("period"), jObject.optString("min_invest_money"), jObject.getString("icon_url"),categoryId);
									channel.setIs_project_new(jObject.optString("is_project_new"));

									if (jObject.optJSONObject("corner_mark") != null) {
										parseCornerMarks(jObject.optJSONObject("corner_mark"), channel);
									}

									pagerView.getChannelLists().add(channel);
								}else {
									channel = new ProductListChannel4();
									channel.setApr(jObject.optString("apr"));
									channel.setDiscount(jObject.optString("discount"));
									channel.setDiscount_before(jObject.optString("discount_before"));
									channel.setFloatingRate(jObject.optString("floating_rate"));
									channel.setFloating_period(jObject.optString("floating_period"));
									channel.setId(jObject.optInt("id"));
									channel.setProductID(jObject.optInt("id") + "");
									channel.setIsDay(jObject.optString("is_day"));
									channel.setIs_discount(jObject.optString("is_discount"));
									channel.setIsNovice(jObject.optString("is_novice"));
									channel.setIs_project_new(jObject.optString("is_project_new"));
									channel.setIs_time_limit(jObject.optString("is_time_limit"));
									channel.setIs_transfer(jObject.optString("is_transfer"));
									channel.setName(jObject.optString("name"));
									channel.setPeriod(jObject.optString("period"));
									channel.setProduct_type_value(jObject.optString("product_type_value"));
									channel.setPublish_at(jObject.optString("publish_at"));
									channel.setRepayment_desc(jObject.optString("repayment_desc"));
									channel.setRepayment_type(jObject.optString("repayment_type"));
									channel.setStartDesc(jObject.optString("start_desc"));
									channel.setStartTime(jObject.optString("start_time"));
									channel.setStart_time_content(jObject.optString("start_time_content"));
									channel.setStart_time_show(jObject.optString("start_time_show"));
									channel.setStatus(jObject.optString("status"));
									channel.setStatusShow(jObject.optString("status_show"));
									channel.setSuccessNumber(jObject.optString("success_number"));
									channel.setSuccessPercent(jObject.optInt("success_percent"));
									channel.setIs_deposit(jObject.optInt("is_deposit"));
									channel.setShow_deposit(jObject.optInt("show_deposit"));

									if (jObject.optJSONObject("corner_mark") != null) {
										parseCornerMarks(jObject.optJSONObject("corner_mark"), channel);
									}

									pagerView.getChannelLists().add(channel);
								}
							}
							pagerView.getChannelAdapter().notifyDataSetChanged();
							// An empty result shows the no-data layout; otherwise the rows are
							// written to the database in the background.
							if(pagerView.getChannelLists().size()<=0){
							    showChannelEmpty(categoryId);
							}else{
							    saveChannelList(categoryId);
                            }
						}

						// Server messages appear only for loads started by a user pull, not for
						// automatic ones.
						if (!pagerView.isChannelAutoLoad() && !StringUtil.isEmpty(object.optString("message"))) {
			                dialog = DialogUtils.showSimpleDialog(activity, object.getString("message"));
			            }
			        }
				} catch(Exception e) {
                    // Rows parsed so far are shown, and the error layout replaces the list only
                    // when nothing was parsed.
                    e.printStackTrace();
                    pagerView.getChannelAdapter().notifyDataSetChanged();
                    if(pagerView.getChannelLists().size()<=0) showChannelNetworkError(categoryId,true);
                }
				// The refresh animation is stopped only for user-started loads. A PULL_FROM_END
				// mode is reset so the next pull reloads from the top.
				if (pagerView.getChannelListView() != null && !pagerView.isChannelAutoLoad()) {
                    pagerView.getChannelListView().onRefreshComplete();
                    notifyListener();
					if(pagerView.getChannelCurMode().equals(PullToRefreshBase.Mode.PULL_FROM_END)){
						pagerView.setChannelCurMode(PullToRefreshBase.Mode.PULL_FROM_START);
						pagerView.getChannelListView().setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}
		}

	}

	/**
	 * A single-value ObjectAnimator animates from the current translationX to the new value over
	 * 200 ms. Because leftMargin stays 0, the target equals the title's left edge. Example: from 0
	 * to 270 slides the indicator 270 px right.
	 */
	private void animateIndicator(int offsetLeft,int toOffsetLeft,View targetView){
		ObjectAnimator animator = ObjectAnimator.ofFloat(targetView,"translationX",toOffsetLeft-offsetLeft);
		animator.setDuration(200).start();
	}
	/**
	 * Dismissed by loginClickListener after it starts the login screen.
	 */
	public AlertDialog dialog2;
	/**
	 * -1 matches no view id, so the first onTabSelected call always proceeds.
	 */
	private int currentTabId = -1;
	/**
	 * Reselecting the current tab re-notifies the current child fragment. It then returns, with
	 * two exceptions: Discover returns only when AppConstants.productPeriodTab is -1, and Stock never
	 * returns early, so tapping it again reopens the web page.
	 */
	private void onTabSelected(int resId){

		if(currentTabId==resId){
			ProductTabSwitcher.getCurrentFragment().onUserVisibleChanged(true);
			if(currentTabId == R.id.tvPLTitleDiscover ? AppConstants.productPeriodTab == -1 : currentTabId != R.id.tvStock)
			return;
		}
		// Stored before the switch, so choosing Stock also makes it current; the next tap on the
		// previous title is then a real switch, not a reselect.
		currentTabId = resId;
		switch (resId){
			case R.id.tvPLTitleFinance:
				financeTitle.setTextColor(whiteColor);
				discoverTitle.setTextColor(textColor);
				foundationTitle.setTextColor(textColor);
				insuranceTitle.setTextColor(textColor);
				// A left edge of 0 is taken to mean the title is not laid out yet. The animation
				// then waits for the next global layout pass, and the listener removes itself
				// after one run.
				if(titleLayout.findViewById(R.id.tvPLTitleFinance).getLeft()==0){
			        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
				        public void onGlobalLayout() {
			                animateIndicator(parentLayoutParams.leftMargin,titleLayout.findViewById(R.id.tvPLTitleFinance).getLeft(),indicatorParent);
				            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				            } else {
								titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				            }
				        }
				    });
				}else{
	                animateIndicator(parentLayoutParams.leftMargin,titleLayout.findViewById(R.id.tvPLTitleFinance).getLeft(),indicatorParent);
				}
				// The container's params are reapplied and the indicator bar is resized to the new
				// title's text width; the slide itself comes from translationX.
				indicatorParent.setLayoutParams(parentLayoutParams);
				indexLayoutParams.width=(int) financeTitle.getPaint().measureText(financeTitle.getText().toString());
				indexView.setLayoutParams(indexLayoutParams);

				// ProductTabSwitcher places the fragment for the chosen tab into fl_pro_container.
				ProductTabSwitcher.switchTo(getFragmentManager(), ProductTabSwitcher.ProductTab.REGULAR,R.id.fl_pro_container);
				EventTracker.onEvent(getActivity(), "Product_list_segment_saving",financeTitle.getText().toString());
				break;
			case R.id.tvPLTitleDiscover:
				financeTitle.setTextColor(textColor);
				discoverTitle.setTextColor(whiteColor);
				foundationTitle.setTextColor(textColor);
				insuranceTitle.setTextColor(textColor);
				if(titleLayout.findViewById(R.id.tvPLTitleDiscover).getLeft()==0){
			        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
				        public void onGlobalLayout() {
			                animateIndicator(parentLayoutParams.leftMargin,titleLayout.findViewById(R.id.tvPLTitleDiscover).getLeft(),indicatorParent);
				            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				            } else {
								titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				            }
				        }
				    });
				}else{
	                animateIndicator(parentLayoutParams.leftMargin,titleLayout.findViewById(R.id.tvPLTitleDiscover).getLeft(),indicatorParent);
				}
				indicatorParent.setLayoutParams(parentLayoutParams);
				indexLayoutParams.width=(int) discoverTitle.getPaint().measureText(discoverTitle.getText().toString());
				indexView.setLayoutParams(indexLayoutParams);
				
				EventTracker.onEvent(getActivity(),"Product_list_segment_transfer",discoverTitle.getText().toString());

				ProductTabSwitcher.switchTo(getFragmentManager(), ProductTabSwitcher.ProductTab.TRANSFER,R.id.fl_pro_container);

				break;
			case R.id.tvFoundation:
				financeTitle.setTextColor(textColor);
				discoverTitle.setTextColor(textColor);
				foundationTitle.setTextColor(whiteColor);
				insuranceTitle.setTextColor(textColor);
				if(titleLayout.findViewById(R.id.tvFoundation).getLeft()==0){
			        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
				        public void onGlobalLayout() {
			                animateIndicator(parentLayoutParams.leftMargin,titleLayout.findViewById(R.id.tvFoundation).getLeft(),indicatorParent);
				            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				            } else {
								titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				            }
				        }
				    });
				}else{
	                animateIndicator(parentLayoutParams.leftMargin,titleLayout.findViewById(R.id.tvFoundation).getLeft(),indicatorParent);
				}
				indicatorParent.setLayoutParams(parentLayoutParams);
				indexLayoutParams.width=(int) foundationTitle.getPaint().measureText(foundationTitle.getText().toString());
				indexView.setLayoutParams(indexLayoutParams);

				EventTracker.onEvent(getActivity(), "Product_list_segment_fund",foundationTitle.getText().toString());

				ProductTabSwitcher.switchTo(getFragmentManager(), ProductTabSwitcher.ProductTab.FUND,R.id.fl_pro_container);
				break;
			case R.id.tvInsurance:
				financeTitle.setTextColor(textColor);
				discoverTitle.setTextColor(textColor);
				foundationTitle.setTextColor(textColor);
				insuranceTitle.setTextColor(whiteColor);
				if(titleLayout.findViewById(R.id.tvInsurance).getLeft()==0){
			        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
				        public void onGlobalLayout() {
			                animateIndicator(parentLayoutParams.leftMargin,titleLayout.findViewById(R.id.tvInsurance).getLeft(),indicatorParent);
				            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				            } else {
								titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				            }
				        }
				    });
				}else{
	
	                animateIndicator(parentLayoutParams.leftMargin,titleLayout.findViewById(R.id.tvInsurance).getLeft(),indicatorParent);
				}
				indicatorParent.setLayoutParams(parentLayoutParams);
				indexLayoutParams.width = (int) insuranceTitle.getPaint().measureText(insuranceTitle.getText().toString());
				indexView.setLayoutParams(indexLayoutParams);

				EventTracker.onEvent(getActivity(),"Product_list_segment_insurance",insuranceTitle.getText().toString());
				ProductTabSwitcher.switchTo(getFragmentManager(), ProductTabSwitcher.ProductTab.INSURANCE,R.id.fl_pro_container);
				break;
			// Stock switches no child fragment and moves no indicator; it only opens the stock URL
			// in a web view with setup type 1.
			case R.id.tvStock:
				Intent it = new Intent(activity, WebViewActivity.class);
				it.putExtra("title", "股票");
				it.putExtra("url", stockUrl);
				it.putExtra("webViewSetType", 1);
				activity.startActivity(it);
				EventTracker.onEvent(getActivity(),"Product_list_segment_stock",stockTitle.getText().toString());

				break;
		}
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onTabSelected(v.getId());
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// shouldShowDialog and the other lifecycle fields used here come from BaseFragment. When
		// it is true, the main list and every channel list have their refresh views reset.
		if(shouldShowDialog) {
			StringUtil.resetRefreshView(listView);
			if(channelViews!= null){
				for (Map.Entry<String, ProductListPagerView> entry : channelViews.entrySet()) {
					StringUtil.resetRefreshView(entry.getValue().getChannelListView());
				}
			}
		}else {
			shouldShowDialog = false;
		}

	}

	/**
	 * cacheEnabled is set in onPause. After a pause it is cleared here before
	 * onHiddenChanged(false), so that call runs restoreTabSelection a second time. The second run
	 * does nothing because the first already reset firstTabIndex to -1.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Logger.log("ProductList", "ProductListonResume");

		restoreTabSelection();
		if (cacheEnabled) {
			cacheEnabled = false;
			onHiddenChanged(false);
		}

	}

    @Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		if(!hidden){
			if(!cacheEnabled){
				restoreTabSelection();
			}
		}
		
	}

	@Override
	public void onUserVisibleChanged(boolean isVisibleToUser) {
		super.onUserVisibleChanged(isVisibleToUser);
		if(isVisibleToUser){
			if(!cacheEnabled){
			}
		}

	}

	/**
	 * 1 selects Finance and 5 Discover. 4 selects Insurance and 2 Foundation only while those
	 * titles are visible. The value is reset to -1 in every case, so a request for a hidden title
	 * is dropped. Example: 4 with Insurance hidden selects nothing.
	 */
	private void restoreTabSelection(){
		if(AppConstants.firstTabIndex != -1) {
			if (AppConstants.firstTabIndex == 1) {
				AppConstants.firstTabIndex = -1;
				onTabSelected(R.id.tvPLTitleFinance);
			}else if(AppConstants.firstTabIndex ==5){
				AppConstants.firstTabIndex = -1;
				onTabSelected(R.id.tvPLTitleDiscover);
		}else if(AppConstants.firstTabIndex == 4 && insuranceTitle.getVisibility() == View.VISIBLE){
				onTabSelected(R.id.tvInsurance);
			} else if(AppConstants.firstTabIndex == 2 && foundationTitle.getVisibility() == View.VISIBLE){
				onTabSelected(R.id.tvFoundation);
			}
			AppConstants.firstTabIndex = -1;
		}
	}

	/**
	 * The pending tab request is applied before the base listener runs.
	 */
	@Override
	protected void notifyListener() {
		restoreTabSelection();
		super.notifyListener();
	}

	/**
	 * Runs initBanner again so a newly downloaded banner file is shown, then requests a layout so
	 * the new size takes effect.
	 */
	private KDLCBroadcastReceiver.ReceiverAction bannerReceiverAction = new KDLCBroadcastReceiver.ReceiverAction() {
		@Override
		public void receiverAction(Context context, Intent intent) {
			Logger.log("banner图片下载完成  更新UI");
            initBanner();
			bannerLayout.requestLayout();
		}
	};

	/**
	 * Only index 0 is handled; other values do nothing. With existing rows, notifyListener runs at
	 * once, and the refresh starts 500 ms later.
	 */
	private void refreshCessionList(int currentIndex) {
		switch (currentIndex) {
		case 0:
			if (StringUtil.canRefresh((View) listView)) {
				pageIndex = 1;
				loadEnabled = true;
				if (cessionList != null && cessionList.size() > 0) {
					Logger.log("已有数据则展示");
					notifyListener();
				}

			    uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.setLoadRefreshing();
						Map<String , String> kv = new HashMap<String, String>();
						// Both auto-refresh preference flags are written as "0" once the refresh
						// starts.
						kv.put("cessionListAutoRefresh","0");
						kv.put("cessionListAutoRefreshClick","0");
						KDLCApplication.instance.getPreferences().putAll(kv);
					}
				},500);
			}else{
				notifyListener();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * When setPullStatus is true and the "channelListAutoRefresh" preference is "1", every channel
	 * is marked for auto-refresh and the preference is set back to "0". Then the given channel
	 * refreshes after 500 ms if it is marked and can refresh; otherwise notifyListener runs.
	 */
	private void refreshChannel(String categoryId, boolean setPullStatus){

		if(setPullStatus && KDLCApplication.instance.isPreferenceEqual("channelListAutoRefresh","1") && channelViews != null) {
			for (Map.Entry<String, ProductListPagerView> entry : channelViews.entrySet()) {
				entry.getValue().setChannelListAutoRefresh(true);
				KDLCApplication.instance.getPreferences().putString("channelListAutoRefresh","0");
			}
		}

		if(!StringUtil.isEmpty(categoryId)) {
			final ProductListPagerView pagerView = channelViews.get(categoryId);
			if(pagerView != null){
				if (pagerView.isChannelListAutoRefresh() && StringUtil.canRefresh((View) pagerView.getChannelListView())) {
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pagerView.getChannelListView().setLoadRefreshing();
						}
					},500);
				}else {
					notifyListener();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Read and cleared by onResume.
		cacheEnabled = true;
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Undoes both registrations made in onCreateView.
		EventBus.getDefault().unregister(this);

		getActivity().unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 网络错误
	 * 
	 */
	private void showCessionNetworkError(int index, boolean connectServerFailed) {
		// Only index 0 is handled. An empty list gives way to the error layout; with rows present,
		// a toast is shown instead so those rows stay visible.
		switch (index) {
		case 0:
			if (cessionList.size() <= 0) {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				if(connectServerFailed){
					networkText.setText("网络出错");
				}else{
					networkText.setText("网络未连接");
				}
			} else {
				if(connectServerFailed){
					DialogUtils.showShortToast((Context) getActivity(), "");
				}else{
					DialogUtils.showShortToast((Context) getActivity(), "网络未连接，请检查设置后再试");
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * An empty channel shows its error layout with "network error" or "not connected" text. A
	 * channel with rows keeps them and shows a toast instead.
	 */
	private void showChannelNetworkError(String categoryId, boolean connectServerFailed){
		if(StringUtil.isEmpty(categoryId)){
			return;
		}
		ProductListPagerView pagerView = channelViews.get(categoryId);
		if(pagerView == null){
			return;
		}
		if(pagerView.getChannelLists().size()<=0){
			pagerView.getChannelListView().setVisibility(View.GONE);
			pagerView.getNoDataLayoutChannel().setVisibility(View.GONE);
			pagerView.getErrNetLayoutChannel().setVisibility(View.VISIBLE);
			if(connectServerFailed){
				pagerView.getNetworkTextChannel().setText("网络出错");
			}else{
				pagerView.getNetworkTextChannel().setText("网络未连接");
			}
		}else{
			if(connectServerFailed){
				DialogUtils.showShortToast((Context) getActivity(), "");
			}else{
				DialogUtils.showShortToast((Context) getActivity(), "网络未连接，请检查设置后再试");
			}
		}
	}

	/**
	 * Shows the channel's no-data layout and hides its list and error layout.
	 */
	private void showChannelEmpty(String categoryId){
		if(StringUtil.isEmpty(categoryId)){
			return;
		}
		ProductListPagerView pagerView = channelViews.get(categoryId);
		if(pagerView == null){
			return;
		}
		pagerView.getNoDataLayoutChannel().setVisibility(View.VISIBLE);
		pagerView.getChannelListView().setVisibility(View.GONE);
		pagerView.getErrNetLayoutChannel().setVisibility(View.GONE);
	}

	private void showCessionList(int index) {
		switch (index) {
		case 0:
			errorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reverses the empty and error states so the channel's list is visible again.
	 */
	private void showChannelList(String categoryId){
		if(StringUtil.isEmpty(categoryId)){
			return;
		}
		ProductListPagerView pagerView = channelViews.get(categoryId);
		if(pagerView == null){
			return;
		}
		pagerView.getErrNetLayoutChannel().setVisibility(View.GONE);
		pagerView.getNoDataLayoutChannel().setVisibility(View.GONE);
		pagerView.getChannelListView().setVisibility(View.VISIBLE);
	}

	/**
	 * The list is made visible before the refresh view is reset; the loading state is triggered
	 * 250 ms later on uiHandler.
	 */
	private void refreshChannelList(String categoryId){
		showChannelList(categoryId);
		if(StringUtil.isEmpty(categoryId)){
			return;
		}
		final ProductListPagerView pagerView = channelViews.get(categoryId);
		if(pagerView == null){
			return;
		}
		StringUtil.resetRefreshView(pagerView.getChannelListView());
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pagerView.getChannelListView().setLoadRefreshing();
			}
		},250);
	}

	/**
	 * 保存数据
	 */
	private void saveCessionList(int i) {
		Logger.log("saveProductList index" + i);
		// Database writes run only on API 11 and later. For index 0 with rows present, all stored
		// cession rows are deleted and the list is saved.
		if(!isAboveApi10) return;
		switch (i) {

		case 0:
			if (cessionList != null && cessionList.size() > 0) {
				SingleThreadExecutor.getExecutor().execute(new Runnable(){
					@Override
					public void run() {
						OrmManager.deleteAll(ProductListCessionInfo.class);
						OrmManager.saveAll(cessionList);
					}
				});
			}
			break;

		default:
			break;
		}
	}

	private void saveChannelList(final String categoryId){
		if(StringUtil.isEmpty(categoryId)||!isAboveApi10){
			return;
		}
		final ProductListPagerView pagerView = channelViews.get(categoryId);
		if(pagerView == null){
			return;
		}
		
		if (pagerView.getChannelLists() != null && pagerView.getChannelLists().size() > 0) {
			// A copy is taken on the calling thread so that later clear or add calls on the
			// pager's list do not change what the background task writes.
			final ArrayList<ProductListChannel4> rows = new ArrayList<ProductListChannel4>(pagerView.getChannelLists());
			SingleThreadExecutor.getExecutor().execute(new Runnable(){
				@Override
				public void run() {

					// Only this category's stored rows are deleted before its new rows are saved,
					// so other channels' stored rows stay.
					OrmManager.deleteWhere(ProductListChannel4.class,"categoryId="+categoryId);
					OrmManager.saveAll(rows);
				}
			});
		}
	
	}


	public void onEventMainThread(StatusEvent event){
		if(101 == event.getCode()){
		}

	}
	private void onEventHook(){}


	/**
	 * Reselects Finance; if Finance is already current, onTabSelected only notifies the current
	 * child fragment that it is visible.
	 */
	public void onEventMainThread(RefreshEvent event) {
		Logger.info("====msg","接收InvestSuccessEvent");
		onTabSelected(R.id.tvPLTitleFinance);
	}
}
