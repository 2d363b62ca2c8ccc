/*
 * One row of the login history list: a current-account mark on the left, an account name above a
 * second line of text in the middle, and a delete image on the right, all in a fixed-size
 * RelativeLayout. Rows start empty; updateField fills them one field at a time by numeric code. A
 * click on the delete image sends code 1 with the row's position to the callback set through
 * setCallback. The two icons are static: the first row built loads them, and every later row
 * shares them.
 */
package cn.uc.gamesdk.view.loginwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.util.ResolutionUtil;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.view.controller.login.AccountSelectCallback;
import cn.uc.gamesdk.view.login.util.ViewUtils;

@SuppressLint("ViewConstructor")
public class LoginHistoryItem extends RelativeLayout {
	private static final String TAG = "LoginHistoryItem";
	
	/** 删除按钮 **/
	private static final int VIEW_ID_DELETE = 1;
	
	/** 当前使用的会话的标识 **/
	private static final int VIEW_ID_CURRENT = 2;
	
	/** 显示用户昵称 **/
	private static final int VIEW_ID_NAME = 3;
	
	/** 显示最后登录日期时间 **/
	private static final int VIEW_ID_LAST_LOGIN = 4;
	
	/** 删除按钮的图标 **/
	private static final String DELETE_ICON_PATH = "ucgamesdk/loginwidget/images/del_user.9.png";

	/** 当前会话用户的图标 **/
	private static final String CURRENT_ICON_PATH = "ucgamesdk/loginwidget/images/cur_user.png";
	
	/** 每个Item的设计高度,默认65 */
	public static int itemHeight = 65; 
	
	/**
	 * Loaded on first use in the constructor and shared by all rows afterwards.
	 */
	private static Drawable currentIcon = null;
	private static Drawable deleteIcon = null;
	
	private RelativeLayout rootLayout = null;
	private AccountSelectCallback<Integer> callback = null;
	private Context context;
	/**
	 * Fixed at construction and sent unchanged with each delete click.
	 */
	private int position;
	
	private ImageView deleteButton;
	private ImageView currentMark;
	private TextView nameView;
	private TextView lastLoginView;
	
	private RelativeLayout.LayoutParams deleteParams;
	private RelativeLayout.LayoutParams currentParams;
	private RelativeLayout.LayoutParams textParams;
	
	public LoginHistoryItem(Context ctx, int pos) {
		super(ctx);
		
		context = ctx;
		position = pos;
		
		rootLayout = new RelativeLayout(context);
		
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					Gravity.CENTER );
		
		deleteButton = new ImageView(context);
		// The ids let the RelativeLayout rules below refer to views; the text column is placed
		// LEFT_OF VIEW_ID_DELETE.
		deleteButton.setId(VIEW_ID_DELETE);
		
		currentMark = new ImageView(context);
		currentMark.setId(VIEW_ID_CURRENT);
		
		nameView = new TextView(context);
		nameView.setLayoutParams(lp);
		nameView.setGravity(Gravity.LEFT);
		nameView.setId(VIEW_ID_NAME);
		nameView.setTextColor(Color.BLACK);

		lastLoginView = new TextView(context);
		lastLoginView.setLayoutParams(lp);
		lastLoginView.setId(VIEW_ID_LAST_LOGIN);
		lastLoginView.setGravity(Gravity.LEFT);
		lastLoginView.setTextColor(Color.GRAY);
		
		if (currentIcon == null) {
			currentIcon = ViewUtils.getDrawable(context, CURRENT_ICON_PATH);
		}
		
		if (deleteIcon == null) {
			deleteIcon = ViewUtils.getDrawable(context, DELETE_ICON_PATH);
		}
		
		// 删除按钮
		deleteParams = 
			new RelativeLayout.LayoutParams(ResolutionUtil.scaleToDesign(75), 
					LayoutParams.MATCH_PARENT);
		deleteParams.addRule(CENTER_VERTICAL);
		deleteParams.addRule(ALIGN_PARENT_RIGHT);
		deleteButton.setImageDrawable(deleteIcon);
		deleteButton.setScaleType(ScaleType.FIT_XY);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a callback the delete click does nothing.
				if (callback != null) {
					callback.onResult(1, position);
				}
			}
		});
		rootLayout.addView(deleteButton, deleteParams);
		
		// 当前用户的标识
		currentParams = 
			new RelativeLayout.LayoutParams(ResolutionUtil.scaleToDesign(13), 
					ResolutionUtil.scaleToDesign(13));
		currentParams.addRule(ALIGN_PARENT_LEFT);
		// The mark's margins are raw pixels while its size is scaled.
		currentParams.rightMargin = 12;
		currentParams.leftMargin = 12;
		currentParams.addRule(CENTER_VERTICAL);
		rootLayout.addView(currentMark, currentParams);
		
		// 显示名字和最近登录
		LinearLayout mLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams textViewParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            		LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.gravity = Gravity.CENTER_VERTICAL;
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        
		nameView.setTextSize(ResolutionUtil.pxToSp(ResolutionUtil.scaleToDesign(18), ResolutionUtil.getDensity()));
		lastLoginView.setTextSize(ResolutionUtil.pxToSp(ResolutionUtil.scaleToDesign(16), ResolutionUtil.getDensity()));
		
		mLinearLayout.addView(nameView, textViewParams);
		mLinearLayout.addView(lastLoginView, textViewParams);
		
		textParams = 
			new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		textParams.addRule(CENTER_VERTICAL);
		textParams.addRule(LEFT_OF, VIEW_ID_DELETE);
		// 37 raw pixels clears the mark: when scaleToDesign returns its argument, 12 + 13 + 12 =
		// 37, so the text starts just right of the mark and runs up to the delete button.
		textParams.leftMargin = 37;
		
		rootLayout.addView(mLinearLayout, textParams);
		
		// The row size is read from itemHeight when the row is built, so setItemHeight affects
		// only rows created later; LoginHistoryDialog uses the same value for its list height.
		RelativeLayout.LayoutParams mainParams = 
			new RelativeLayout.LayoutParams(
					ResolutionUtil.scaleToDesign(460),  
					ResolutionUtil.scaleToDesign(itemHeight));
		
		addView(rootLayout, mainParams);
	}

	/**
	 * 设置数据项点击回调
	 * 
	 * @param listener 回调
	 */
	public void setCallback(AccountSelectCallback<Integer> listener) {
		callback = listener;
	}
	
	/**
	 * 根据用户信息更新当前视图对象
	 * 
	 * @param to
	 *            要更新的字段
	 * @param text
	 *            字段的值
	 */
	public void updateField(int to, Object text) {
		// The codes match the keys LoginHistoryDialog puts in each row map: 1 is the account name,
		// 2 the second-line text, 3 the current-account flag.
		switch (to) {
		case 1:
			nameView.setText((String)text);
			break;
		
		case 2:
			String lastLoginText = "";
			// A null or empty value shows the fixed placeholder after the label instead of
			// nothing.
			if (text == null || StringUtils.isEqual("", ((String)text))) {
				lastLoginText = "无";
			} else {
				lastLoginText = (String)text;
			}
			lastLoginView.setText("最近登录:" + lastLoginText);
			break;
			
		case 3:
			// false never clears a mark set earlier on this row, and a null value throws when
			// unboxed.
			if ((Boolean)text) {
				currentMark.setBackgroundDrawable(currentIcon);
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 设置单个Item的初始高度
	 * @param height
	 */
	public static void setItemHeight(int height) {
		// Takes design units, like the default 65; the value is scaled when rows and the dialog's
		// list height are computed.
		itemHeight = height;
	}

}
