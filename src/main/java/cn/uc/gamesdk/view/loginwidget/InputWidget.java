/*
 * A single-row input control built from a PageWidgetConfig: a left icon, an EditText that takes
 * the remaining width and a right button, all inside one inner LinearLayout sized by the config.
 * The constructor reads every size, colour, text and font from the config. Afterwards setInputMode
 * switches the row between account and password behaviour by changing the EditText's input type
 * and enabled state and the button's visibility and text. onDraw paints an optional rounded fill
 * and outline from string colour fields, which the setters store before asking for a redraw.
 */
package cn.uc.gamesdk.view.loginwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.uc.gamesdk.util.ResolutionUtil;
import cn.uc.gamesdk.view.config.widget.InputMode;
import cn.uc.gamesdk.view.config.widget.PageWidgetConfig;
import cn.uc.gamesdk.view.login.util.FontUtils;
import cn.uc.gamesdk.view.login.util.ViewUtils;

/**
 * 输入框控件
 */
@SuppressLint("ViewConstructor")
public class InputWidget extends LinearLayout {
	public static final int STYLE_TYPICAL = 1;
	public static final int STYLE_EMPHASIS = 2;
	public static final int STYLE_ROUNDED = 3;

	private static final String TAG = "InputWidget";
	
	/** 描边颜色 */
	private String strokeColor = "#00000000";
	/** 填充颜色 */
	private String fillColor = "#00000000";
	/** 描边粗细 */
	private int strokeWidth = 4;
	
	private Context context;
	
	/**	
	 * @Comment:输入框控件
	 */
	public InputWidget(Context context,PageWidgetConfig config) {
		super(context);
		this.context = context;
		this.config = config;
		// 没有背景时也调用 onDraw 绘制描边和填充
		setWillNotDraw(false);
		
		// Draws this view in a software layer; the call is only made on API 14 and above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		contentLayout = new LinearLayout(context);
		// The inner row takes the config's fixed width and height and is centred vertically in
		// this horizontal layout.
		rowParams = new LinearLayout.LayoutParams(config.width, config.height);
		rowParams.gravity = Gravity.CENTER_VERTICAL;
		
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setPadding(0, 0, 0, 0);
		
		//左边LOGO图
		leftImage = new ImageView(context);
		// The icon is set as a background, so it stretches to the configured icon width and to the
		// row height minus the top and bottom margins.
		leftImage.setBackgroundDrawable(ViewUtils.getDrawable(context, config.iconStyle.normalImage));
		LinearLayout.LayoutParams leftImageViewParams = new LinearLayout.LayoutParams(
				config.iconStyle.width, LayoutParams.MATCH_PARENT);
		leftImageViewParams.leftMargin = config.iconStyle.leftMargin;
		leftImageViewParams.topMargin = config.iconStyle.topMargin;
		leftImageViewParams.bottomMargin = config.iconStyle.bottomMargin;
		leftImageViewParams.gravity = Gravity.CENTER_VERTICAL;
		contentLayout.addView(leftImage, leftImageViewParams);
		
		//输入框
		inputField = new EditText(context);
		LinearLayout.LayoutParams inputEditTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, config.inputStyle.height);
		// With weight 1 the EditText takes whatever width the icon and the button leave in the
		// row.
		inputEditTextParams.weight = 1;
		inputEditTextParams.gravity = Gravity.CENTER_VERTICAL;
		inputField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		inputField.setPadding(10, 0, 0, 0);
		// Removing the background leaves no default edit-text frame around the text.
		inputField.setBackgroundDrawable(null);
		inputField.setHint(config.inputStyle.hint);// 提示
		inputField.setTextColor(Color.parseColor(config.inputStyle.textColor));
		inputField.setText(config.inputStyle.text);
		// Config text sizes are in pixels; pxToSp converts them with the screen density because
		// setTextSize(float) takes sp.
		inputField.setTextSize(ResolutionUtil.pxToSp(config.inputStyle.textSize, ResolutionUtil.getDensity()));
		// The hint colour is optional; without it the platform's default hint colour stays.
		if (config.inputStyle.hintColor != null) {
			inputField.setHintTextColor(Color.parseColor(config.inputStyle.hintColor));// 提示颜色
		}
		contentLayout.addView(inputField, inputEditTextParams);
		
		//右边按钮
    	rightButton = new Button(context);
    	LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(
    			config.buttonStyle.width, config.buttonStyle.height);
    	rightButtonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
    	rightButtonParams.rightMargin = config.buttonStyle.rightMargin;
    	rightButton.setGravity(Gravity.CENTER);
    	rightButton.setTextColor(Color.parseColor(config.buttonStyle.textColor));
    	rightButton.setText(config.buttonStyle.text);
    	rightButton.setTextSize(ResolutionUtil.pxToSp(config.buttonStyle.textSize, ResolutionUtil.getDensity()));
    	ViewUtils.applyBackgrounds(rightButton, config.buttonStyle.normalImage, config.buttonStyle.pressedImage);
    	contentLayout.addView(rightButton,rightButtonParams);
    	
    	// A non-null config.title is used as one font path for both the field and the button, and
    	// the per-part fontPath values are then ignored.
    	if(config.title != null) {
    		setFont(config.title);
    	}else {
    		if (config.inputStyle.fontPath != null) {
    			inputField.setTypeface(FontUtils.getTypeface(context, config.inputStyle.fontPath));
    		}
    		if (config.buttonStyle.fontPath != null) {
    			rightButton.setTypeface(FontUtils.getTypeface(context, config.buttonStyle.fontPath));
    		}
    	}

    	addView(contentLayout,rowParams);	
	}
	
	private LinearLayout contentLayout;
	
	private PageWidgetConfig config;
	
	private EditText inputField;

	private ImageView leftImage;

	private Button rightButton;

	private LinearLayout.LayoutParams rowParams;

	/**	
	 * @Comment:根据输入模式修改各控件的状态.
	 * @param:@param inputmode : 输入模式
	 * @return:void
	 */
	public void setInputMode(InputMode inputmode){
		// Each mode sets only what it names. ACCOUNT_EDITABLE just enables the field and leaves
		// the input type and button visibility as they were, while every password mode sets the
		// input type first. The plain editable mode also clears the text and puts in a fixed hint,
		// and the two plain modes show the button, each with its own label.
		switch (inputmode) {
		case ACCOUNT_EDITABLE:
			inputField.setEnabled(true);
			break;
		case ACCOUNT_DISEDITABLE:
			rightButton.setVisibility(View.GONE);
			inputField.setEnabled(false);
			break;
		case PASSWORD_EDITABLE:
			setPasswordMode(true);
			rightButton.setVisibility(View.GONE);
			inputField.setEnabled(true);
			break;
		case PASSWORD_DISEDITABLE:
			setPasswordMode(true);
			rightButton.setVisibility(View.GONE);
			inputField.setEnabled(false);
			break;
		case PASSWORD_PLAIN_EDITABLE:
			setPasswordMode(false);
			rightButton.setVisibility(View.VISIBLE);
			inputField.setHint("请输入6-20位字母或数字密码");
			inputField.setText("");
			rightButton.setText("取消");
			inputField.setEnabled(true);
			break;
		case PASSWORD_PLAIN_DISEDITABLE:
			setPasswordMode(false);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("修改");
			inputField.setEnabled(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回输入域
	 * 
	 * @return 输入框
	 */
	public EditText getInputField() {
		return inputField;
	}

	/**
	 * 设置输入域
	 * 
	 * @param _inputEditText
	 *            输入框
	 */
	public void setInputField(EditText _inputEditText) {
		// Only the reference changes: the EditText already in the layout stays on screen, while
		// later calls such as setInputMode, setFont and setMaxLength act on the given view.
		this.inputField = _inputEditText;
	}

	/**
	 * 返回左侧图标
	 * 
	 * @return 图标
	 */
	public ImageView getLeftImage() {
		return leftImage;
	}

	/**
	 * 设置左侧图标
	 * 
	 * @param _leftImageView
	 *            图标
	 */
	public void setLeftImage(ImageView _leftImageView) {
		// As with setInputField, the view already in the layout is not replaced.
		this.leftImage = _leftImageView;
	}

	/**
	 * 返回右侧按钮
	 * 
	 * @return 按钮
	 */
	public Button getRightButton() {
		return rightButton;
	}

	/**
	 * 设置右侧按钮
	 * 
	 * @param _rightButton
	 *            按钮
	 */
	public void setRightButton(Button _rightButton) {
		// As with setInputField, the view already in the layout is not replaced; setInputMode and
		// the show and hide methods then act on the given button.
		this.rightButton = _rightButton;
	}

	/**
	 * 返回右侧按钮
	 */
	public Button getButton() {
		// Returns the same object as getRightButton.
		return rightButton;
	}

	/**
	 * 设置右侧按钮
	 */
	public void setButton(Button button) {
		rightButton = button;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.parseColor(fillColor));

		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, 3, 3, paint);

		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.parseColor(strokeColor));
		RectF rect2 = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect2, 3, 3, paint);

		super.onDraw(canvas);
	}
	
	public void setStrokeWidth(int width) {
		this.strokeWidth = width;
		this.postInvalidate();
	}

	public void setStrokeColor(String color) {
		this.strokeColor = color;
		this.postInvalidate();
	}

	public void setFillColor(String color) {
		this.fillColor = color;
		this.postInvalidate();
	}

	private void setPasswordMode(boolean pw) {
		if (pw) {
			// The password variation masks the typed characters; plain TYPE_CLASS_TEXT shows them.
			inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			inputField.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	public void setFont(String fontpath) {
		inputField.setTypeface(FontUtils.getTypeface(context, fontpath));
		rightButton.setTypeface(FontUtils.getTypeface(context, fontpath));
	}
	
	public void setTextSize(int size) {
		// The int is taken as sp, unlike the constructor, which converts configured pixel sizes
		// first.
		inputField.setTextSize(size);
	}
	
	public void hideRightButton() {
		rightButton.setVisibility(View.GONE);
	}
	
	public void showRightButton() {
		rightButton.setVisibility(View.VISIBLE);
	}
	
	public void setMaxLength(int length) {
		// Replaces any filters already on the field with a single length limit; with length 6,
		// typing stops after six characters and pasted text is cut to fit.
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length)});
	}
	
}
