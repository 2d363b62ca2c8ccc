/*
 * Wraps an EditText in a RelativeLayout and places a 24dp clear icon over its right edge, so typed
 * text can be wiped with one tap. Each constructor stores the caller's view id first, then builds
 * both children, then wires the listeners, because the icon's layout rule refers to that id. A
 * text watcher hides the icon while the field is empty and shows it while the field holds text.
 */
package cn.uc.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.util.CommonUtil;
import cn.uc.gamesdk.util.ResolutionUtil;

public class ClearableEditText extends RelativeLayout {

	private ImageView clearButton;
	private EditText editText;
	/**
	 * Static, so every instance shares the bitmap loaded from assets by the first initViews call.
	 */
	private static BitmapDrawable clearIcon;
	/**
	 * Becomes the inner EditText's id and the target of the icon's ALIGN_RIGHT rule, so no other
	 * child of this layout may use it.
	 */
	private int editId;

	public ClearableEditText(Context context, int edId) {
		super(context);
		this.editId = edId;
		initViews();
		bindListeners();
	}

	public ClearableEditText(Context context, AttributeSet attrs,
					int defStyle, int edId) {
		super(context, attrs, defStyle);
		this.editId = edId;
		initViews();
		bindListeners();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int edId) {
		super(context, attrs);
		this.editId = edId;
		initViews();
		bindListeners();
	}

	private void initViews() {
		if(clearIcon == null) {
			clearIcon = CommonUtil.loadAssetBitmapDrawable(getContext(),"ucgamesdk/images/uc_delete.png");
		}
		editText = new EditText(getContext());
		LayoutParams lpInputEt = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpInputEt.setMargins(0, 0, 0, 0);
		lpInputEt.addRule(ALIGN_PARENT_LEFT, TRUE);
		lpInputEt.addRule(CENTER_IN_PARENT, TRUE);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setLayoutParams(lpInputEt);
		editText.setId(this.editId);
		editText.setBackgroundColor(Color.TRANSPARENT);
		

		clearButton = new ImageView(getContext());
		LayoutParams lpIV = new LayoutParams(
				ResolutionUtil.dipToPx(24),
				ResolutionUtil.dipToPx(24));
		lpInputEt.setMargins(0, 0, 0, 0);
		lpIV.addRule(CENTER_IN_PARENT, TRUE);
		// Puts the icon's right edge on the EditText's right edge, and CENTER_IN_PARENT centres it
		// vertically over the text.
		lpIV.addRule(ALIGN_RIGHT, editId);
		clearButton.setLayoutParams(lpIV);
		clearButton.setBackgroundDrawable(clearIcon);

		// The EditText is added before the icon, so the icon is drawn on top of it.
		addView(editText);
		addView(clearButton);
	}

	private void bindListeners() {
		if (editText == null || clearButton == null) {
			return;
		}
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});

		// Hidden at first because a new EditText is empty.
		clearButton.setVisibility(View.GONE);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
							int count) {
				// count is the number of characters just inserted, so a deletion hides the icon
				// here, and afterTextChanged then settles it by total length: deleting one
				// character from "ab" gives count 0 (GONE), then length 1 (VISIBLE).
				if (count > 0)
					clearButton.setVisibility(View.VISIBLE);
				else
					clearButton.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0)
					clearButton.setVisibility(View.VISIBLE);
				else
					clearButton.setVisibility(View.GONE);
			}
		});
	}

	public EditText getEditText() {
		return this.editText;
	}
}
