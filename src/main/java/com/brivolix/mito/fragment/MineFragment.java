/*
 * Shows the signed-in user's profile header, three counters and a menu of buttons that open other
 * screens. Once onViewCreated has bound the view fields, onResume and setUserVisibleHint each
 * refresh the header. When logged in, they read the cached UserInfo from AppContext, load its
 * avatar with Glide and call synState. synState asks GetmystateManager for the counters and passes
 * a non-null result to setState. All clicks arrive in onClick, and most targets open LoginActivity
 * instead when no user is logged in.
 */
package com.brivolix.mito.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.R;
import com.brivolix.mito.activity.AboutActivity;
import com.brivolix.mito.activity.FavActivity;
import com.brivolix.mito.activity.FeedbackActivity;
import com.brivolix.mito.activity.FriendDynActivity;
import com.brivolix.mito.activity.HotActivity;
import com.brivolix.mito.activity.LoginActivity;
import com.brivolix.mito.activity.MyShaiActivity;
import com.brivolix.mito.activity.ShaiCareActivity;
import com.brivolix.mito.activity.ShaiMoneyActivity;
import com.brivolix.mito.activity.UserCenterActivity;
import com.brivolix.mito.bean.ShaiState;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.manager.AbstractWebLoadManager;
import com.brivolix.mito.manager.GetmystateManager;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.UIHelper;
import com.brivolix.mito.views.RoundedImageView;

/**
 * 我的
 * 
 */
public class MineFragment extends Fragment implements View.OnClickListener {

	private View userLayout;
	private RoundedImageView userLogo;
	private TextView tv_user_name, tv_user_account, tv_care, tv_shai, tv_money;
	private Button btn_dyn, btn_hot, btn_fav, btn_syn, btn_rate, btn_feed, btn_about;
	private View view_shai, view_care, view_money;
	/**
	 * Set to true when a logged-in user opens the friend dynamics screen and never cleared here,
	 * so for the rest of this fragment's life setState keeps the mark off btn_dyn.
	 */
	private boolean isViewDyn=false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onViewCreated, so the view fields are bound; the logged-out branch resets the
		// header but leaves the three counters showing whatever they last held.
		if (AppPreference.I().isLogin()) {
			UserInfo user = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
			tv_user_name.setText(user.getNickname());
			// With uid 1024 the account line reads the s_shai_account text, a colon, then 1024.
			tv_user_account.setText(getString(R.string.s_shai_account) + ":" + user.getUid());
			Glide.with(getActivity()).load(user.getHead_img()).into(userLogo);
			synState(user);
		} else {
			userLogo.setImageResource(R.drawable.ic_user_default);
			tv_user_name.setText(R.string.s_unlogin);
			tv_user_account.setText(R.string.s_shai_account);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can be called while the fragment has no view, so the getView() check
		// keeps it from touching fields that onViewCreated has not bound yet.
		if(isVisibleToUser && getView() != null){
			if (AppPreference.I().isLogin()) {
				UserInfo user = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
				tv_user_name.setText(user.getNickname());
				tv_user_account.setText(getString(R.string.s_shai_account) + ":" + user.getUid());
				Glide.with(getActivity()).load(user.getHead_img()).into(userLogo);
				synState(user);
			} else {
				userLogo.setImageResource(R.drawable.ic_user_default);
				tv_user_name.setText(R.string.s_unlogin);
				tv_user_account.setText(R.string.s_shai_account);
				// Unlike onResume, the logged-out path here also zeros the three counters and puts
				// btn_dyn back to its left icon only, with no mark.
				tv_shai.setText(String.valueOf(0));
				tv_care.setText(String.valueOf(0));
				tv_money.setText(String.valueOf(0));
				btn_dyn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_m_dyn), null, null, null);
			}
		}
	}

	/**
	 * A new manager and listener are made on each call, and only OnEnd is acted on; a null result,
	 * from an empty or unparsable reply, leaves the counters unchanged.
	 */
	private void synState(UserInfo user) {
		GetmystateManager mManager = new GetmystateManager();
		mManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ShaiState>() {

			@Override
			public void OnStart() {
				
			}

			@Override
			public void OnEnd(ShaiState result) {
				if (result != null) {
					setState(result);
				}
			}

			@Override
			public void OnError(String message, int errcode) {
				
			}

			@Override
			public void OnSucceed() {

			}
		});
		mManager.getMyState(user.getUid());
	}

	private void setState(ShaiState state) {
		// The result arrives later on the main thread; if the fragment has been detached
		// meanwhile, getActivity() is null and getResources() cannot be used, so the update is
		// skipped.
		if (getActivity() != null) {
			tv_shai.setText(String.valueOf(state.getSai()));
			tv_care.setText(String.valueOf(state.getAtt()));
			tv_money.setText(String.valueOf(state.getMoney()));
			// The right-hand mark appears only when act is not "0" and the user has not opened
			// dynamics yet: act "2" with isViewDyn false shows it, while act "0" or isViewDyn true
			// shows just the left icon.
			if("0".equals(state.getAct())||isViewDyn){
				btn_dyn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_m_dyn), null, null, null);
			}else{
				btn_dyn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_m_dyn), null, getResources().getDrawable(R.drawable.ic_mark), null);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout attributes on the layout's root are not resolved
		// against container.
		View view = inflater.inflate(R.layout.fragment_mine, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binds every view field that the refresh methods use and registers this fragment as their
		// click listener; the counters and menu buttons also get the app font through FontHelper.
		userLayout = view.findViewById(R.id.user_layout);
		userLayout.setOnClickListener(this);
		userLogo = (RoundedImageView) view.findViewById(R.id.iv_user_logo);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		tv_user_account = (TextView) view.findViewById(R.id.tv_user_account);
		view_shai = view.findViewById(R.id.view_shai);
		view_care = view.findViewById(R.id.view_care);
		view_money = view.findViewById(R.id.view_money);
		view_shai.setOnClickListener(this);
		view_care.setOnClickListener(this);
		view_money.setOnClickListener(this);
		tv_shai = (TextView) view.findViewById(R.id.tv_shai);
		tv_care = (TextView) view.findViewById(R.id.tv_care);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		FontHelper.getInstance().setFontTypeface(tv_shai);
		FontHelper.getInstance().setFontTypeface(tv_care);
		FontHelper.getInstance().setFontTypeface(tv_money);
		btn_dyn = (Button) view.findViewById(R.id.btn_dyn);
		btn_hot = (Button) view.findViewById(R.id.btn_hot);
		btn_fav = (Button) view.findViewById(R.id.btn_fav);
		btn_syn = (Button) view.findViewById(R.id.btn_syn);
		btn_rate = (Button) view.findViewById(R.id.btn_rate);
		btn_feed = (Button) view.findViewById(R.id.btn_feed);
		btn_about = (Button) view.findViewById(R.id.btn_about);
		FontHelper.getInstance().setFontTypeface(btn_dyn);
		FontHelper.getInstance().setFontTypeface(btn_hot);
		FontHelper.getInstance().setFontTypeface(btn_fav);
		FontHelper.getInstance().setFontTypeface(btn_syn);
		FontHelper.getInstance().setFontTypeface(btn_rate);
		FontHelper.getInstance().setFontTypeface(btn_feed);
		FontHelper.getInstance().setFontTypeface(btn_about);
		btn_dyn.setOnClickListener(this);
		btn_hot.setOnClickListener(this);
		btn_fav.setOnClickListener(this);
		btn_syn.setOnClickListener(this);
		btn_rate.setOnClickListener(this);
		btn_feed.setOnClickListener(this);
		btn_about.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: the user header, the three counter areas, dynamics and favourites
		// need a login and otherwise open LoginActivity, while hot, rate, feedback and about open
		// without one.
		switch (v.getId()) {
		case R.id.user_layout:
			if (AppPreference.I().isLogin()) {
				toUserCenter();
			} else {
				toLogin();
			}

			break;
		case R.id.view_shai:
			if (AppPreference.I().isLogin()) {
				toBrivolix();
			} else {
				toLogin();
			}

			break;
		case R.id.view_care:
			if (AppPreference.I().isLogin()) {
				toCare();
			} else {
				toLogin();
			}

			break;
		case R.id.view_money:
			if (AppPreference.I().isLogin()) {
				toMoney();
			} else {
				toLogin();
			}

			break;
		case R.id.btn_dyn:
			if (AppPreference.I().isLogin()) {
				// Set before the screen starts, so the next setState, triggered when onResume runs
				// on return, hides the mark.
				isViewDyn=true;
				toDyn();
			} else {
				toLogin();
			}

			break;
		case R.id.btn_hot:
			toHot();
			break;
		case R.id.btn_fav:
			if (AppPreference.I().isLogin()) {
				toFav();
			} else {
				toLogin();
			}

			break;
		case R.id.btn_syn:

			break;
		case R.id.btn_rate:
			toRate();
			break;
		case R.id.btn_feed:
			feedback();
			break;
		case R.id.btn_about:
			toAbout();
			break;
		}

	}
	
	private void toFav(){
		Intent intent = new Intent(getActivity(), FavActivity.class);
		startActivity(intent);
	}

	private void toHot() {
		Intent intent = new Intent(getActivity(), HotActivity.class);
		startActivity(intent);
	}

	private void toDyn() {
		Intent intent = new Intent(getActivity(), FriendDynActivity.class);
		startActivity(intent);
	}
	
	private void toBrivolix(){
		Intent intent=new Intent(getActivity(),MyShaiActivity.class);
		startActivity(intent);
	}
	
	private void toCare(){
		Intent intent=new Intent(getActivity(),ShaiCareActivity.class);
		startActivity(intent);
	}
	
	private void toMoney(){
		Intent intent=new Intent(getActivity(),ShaiMoneyActivity.class);
		startActivity(intent);
	}

	private void toUserCenter() {
		Intent intent = new Intent(getActivity(), UserCenterActivity.class);
		startActivity(intent);
	}

	private void toRate() {
		try {
			Intent mIntent = new Intent("android.intent.action.VIEW");
			// Opens the app market's details page for this app's own package; if nothing installed
			// handles the market scheme, startActivity throws and the catch shows an error toast
			// instead.
			mIntent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));// 参数是我们应用的包名
			startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.showToast(getActivity(), R.string.s_m_rate_error);
		}
	}

	private void feedback() {
		Intent intent = new Intent(getActivity(), FeedbackActivity.class);
		startActivity(intent);
	}

	private void toAbout() {
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);
	}

	private void toLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

}
