/*
 * A LinearLayout that builds a label, an input field, a side view and a divider line from parts
 * supplied through its inner Builder. createBuilder must come first, since every setter and getter
 * reads the builder. Builder.init then lays the parts out in one of two arrangements and wires the
 * listeners. In the first arrangement the label sits above the field and shrinks while the empty
 * field has focus. Text changes and side-view clicks are forwarded to the listeners set on this
 * view.
 */
package com.rentato.guanjia.easyloan.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.base.NoDoubleClickListener;
import com.rentato.guanjia.easyloan.tools.FormatUtil;

/**
 * 输入框(EditText 搭配 TextView的自定义View)
 * 
 */
public class EditView extends LinearLayout {

	private OnViewClickListener onViewClickListener;
	private OnTextChangeListener onTextChangeListener;
	/**
	 * Label row above the input, with a shrinking label.
	 */
	public static final int EV_TYPE1 = 1; // 带有动画TextView的EditText
	/**
	 * Label, input and side view in a single row.
	 */
	public static final int EV_TYPE2 = 2; // 带有label: ***的EditText
	/**
	 * Not handled by setViewPosition, so init with this type adds no children.
	 */
	public static final int EV_TYPE3 = 3;
	private Context mContext;
	/**
	 * Set by createBuilder; null until then, and any method that reads it fails before that call.
	 */
	private Builder builder;

	public EditView(Context context) {
		super(context);
		mContext = context;
	}

	public EditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	/**
	 * Padding is in raw pixels and height in dp. getLayoutParams must already be set, as it is
	 * when the view is inflated from XML, or setting the height fails.
	 */
	private EditView setViewPosition(Context context, int type) {
		switch (type) {
		case EV_TYPE1:
			this.setOrientation(VERTICAL);
			this.setFocusable(false);
			this.setPadding(60, 10, 60, 0);

			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = FormatUtil.dp2px(context, 70);
			this.setLayoutParams(params);

			// RelativeLayout 部分
			RelativeLayout rl1 = new RelativeLayout(context);

			RelativeLayout.LayoutParams tv_param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tv_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tv_param.leftMargin = 10;
			tv_param.rightMargin = 10;
			// Label at 15 sp, aligned left, with the side view aligned right in the same row.
			TextView textView1 = builder.getTextView(15);
			rl1.addView(textView1, tv_param);

			RelativeLayout.LayoutParams view_param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			View view = builder.getView();
			view_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			view_param.leftMargin = 10;
			view_param.rightMargin = 10;
			rl1.addView(view, view_param);

			LinearLayout.LayoutParams rl1_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(rl1, rl1_param);

			// Edittext 部分
			LinearLayout.LayoutParams edittext_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			edittext_param.leftMargin = 10;
			edittext_param.rightMargin = 10;
			EditText editText1 = builder.getEditText(16);
			addView(editText1, edittext_param);

			// line 部分
			LinearLayout.LayoutParams line_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			addView(builder.getLine(), line_param);

			// The label animates only while the field is empty, so once text is entered it stays
			// in whichever size it last had.
			editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (builder.editText.getText().toString().length() == 0) {
						if (hasFocus) {
							shrinkAni(builder.textView);
						} else {
							enlargeAni(builder.textView);
						}
					}
				}
			});

			// Forwards each change to onTextChangeListener if one is set; the other callbacks do
			// nothing.
			editText1.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (onTextChangeListener != null) {
						onTextChangeListener.onChange(s, start, before, count);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// A click on the side view reaches onViewClickListener, filtered by
			// NoDoubleClickListener.
			builder.view.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					if (onViewClickListener != null) {
						onViewClickListener.onClick(v);
					}
				}
			});

			break;
		case EV_TYPE2:
			this.setOrientation(VERTICAL);
			this.setFocusable(false);
			this.setPadding(60, 10, 60, 0);

			ViewGroup.LayoutParams params2 = getLayoutParams();
			params2.height = FormatUtil.dp2px(context, 50);
			this.setLayoutParams(params2);

			// LinearLayout 部分
			LinearLayout rl2 = new LinearLayout(context);
			rl2.setOrientation(LinearLayout.HORIZONTAL);

			// The label has a fixed width of 220 px.
			LinearLayout.LayoutParams tv_param2 = new LinearLayout.LayoutParams(
					220, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv_param2.leftMargin = 10;
			tv_param2.rightMargin = 10;
			TextView textView2 = builder.getTextView(14);
			rl2.addView(textView2, tv_param2);

			LinearLayout.LayoutParams edittext_param2 = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			edittext_param2.leftMargin = 10;
			edittext_param2.rightMargin = 10;
			// With width 0 and weight 1, the input takes whatever width is left after the label
			// and side view.
			edittext_param2.weight = 1.0f;
			EditText editText2 = builder.getEditText(14);
			rl2.addView(editText2, edittext_param2);

			LinearLayout.LayoutParams view_param2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			view_param2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			view_param2.leftMargin = 10;
			view_param2.rightMargin = 10;
			rl2.addView(builder.getView(), view_param2);

			LinearLayout.LayoutParams rl1_param2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(rl2, rl1_param2);

			// line 部分
			LinearLayout.LayoutParams line_param2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			addView(builder.getLine(), line_param2);

			editText2.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (onTextChangeListener != null) {
						onTextChangeListener.onChange(s, start, before, count);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			builder.view.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					if (onViewClickListener != null) {
						onViewClickListener.onClick(v);
					}
				}
			});
			break;
		}
		// Returned as is for any type, so calls can be chained.
		return this;
	}

	/**
	 * 验证 EditText的输入长度
	 */
	public boolean checkEditText(int textNum) {
		// True only when the length equals textNum exactly; for example, with textNum 11, ten or
		// twelve characters give false.
		int currenttextNum = builder.editText.getText().toString().length();
		if (textNum == currenttextNum) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Replaces any earlier builder, so views from a previous builder are no longer reached by this
	 * view's methods.
	 */
	public Builder createBuilder(Context context) {
		builder = new Builder(context);
		return builder;
	}

	public class Builder {
		private View view;
		private View line;
		private TextView textView;
		private EditText editText;
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setLineView(View line) {
			this.line = line;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setTextView(TextView textView) {
			this.textView = textView;
			return this;
		}

		public Builder setEditTextView(EditText editText) {
			this.editText = editText;
			return this;
		}

		/**
		 * Reuses an input supplied through setEditTextView and applies the common styling to it;
		 * textSize is in sp.
		 */
		private EditText getEditText(int textSize) {
			if (editText == null) {
				editText = new EditText(context);
			}
			builder.editText.setHintTextColor(ContextCompat.getColor(context,
					R.color.divider_color_gray));
			editText.setTextColor(ContextCompat.getColor(context,
					R.color.color_text_black));
			editText.setTextSize(textSize);
			editText.setSingleLine();
			editText.setEllipsize(TextUtils.TruncateAt.END);
			editText.setBackgroundResource(R.color.transparent);
			editText.setGravity(Gravity.CENTER_VERTICAL);
			editText.setFocusable(true);
			return editText;
		}

		/**
		 * Defaults to an ImageView when no side view was supplied.
		 */
		private View getView() {
			if (view == null) {
				view = new ImageView(context);
			}
			view.setFocusable(true);
			return view;
		}

		private TextView getTextView(int textSize) {
			if (textView == null) {
				textView = new TextView(context);
			}
			textView.setTextColor(ContextCompat.getColor(context,
					R.color.color_text_black));
			textView.setTextSize(textSize);
			return textView;
		}

		/**
		 * Defaults to a plain View coloured as a divider; the layout gives it a height of 1 px.
		 */
		private View getLine() {
			if (line == null) {
				line = new View(context);
			}
			line.setBackgroundResource(R.color.divider_color_gray);
			return line;
		}

		/**
		 * Builds the layout for the given type and returns the enclosing EditView.
		 */
		public EditView init(int type) {

			return setViewPosition(context, type);
		}

	}

	/**
	 * Animation操作
	 */
	public void shrinkAni(TextView textView) {
		textView.setTextColor(ContextCompat.getColor(mContext,
				R.color.divider_color_gray));
		// With no pivot given, the label scales toward its top-left corner to 80%; setFillAfter
		// keeps that size after the animation ends.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f);
		animation.setDuration(500); // 动画时间 0.5秒
		animation.setFillAfter(true); // 停止在动画结束位置
		textView.startAnimation(animation);
	}

	/**
	 * Reverses shrinkAni, returning the label to full size and black text.
	 */
	public void enlargeAni(TextView textView) {
		textView.setTextColor(ContextCompat.getColor(mContext,
				R.color.color_text_black));
		ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f);
		animation.setDuration(500); // 动画时间 0.5秒
		animation.setFillAfter(true); // 停止在动画结束位置
		textView.startAnimation(animation);
	}

	/**
	 * Sets the label text, not the input's text.
	 */
	public EditView setText(String text) {
		builder.textView.setText(text);
		return this;
	}

	public EditView setEditHintText(String hintText) {
		SpannableString ss = new SpannableString(hintText);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.editText.setHint(new SpannedString(ss));
		builder.editText.setHint(hintText);
		return this;
	}

	public EditView setEditText(String text) {
		builder.editText.setText(text);
		return this;
	}

	public EditView setEditTextInputType(int inputType) {
		builder.editText.setInputType(inputType);
		return this;
	}

	/**
	 * @param inputFilters
	 *            过滤器 inputFilters = {new InputFilter.LengthFilter(10)}
	 */
	public EditView setEditTextFilters(InputFilter[] inputFilters) {
		builder.editText.setFilters(inputFilters);
		return this;
	}

	public interface OnViewClickListener {
		void onClick(View v);
	}

	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

	public interface OnTextChangeListener {
		void onChange(CharSequence s, int start, int before, int count);
	}

	public void setOnTextChangeListener(
			OnTextChangeListener onTextChangeListener) {
		this.onTextChangeListener = onTextChangeListener;
	}

	/**
	 * Returns null until the builder has an input, either supplied or created by init.
	 */
	public EditText getEditText() {
		return builder.editText;
	}

	public TextView getTextView() {
		return builder.textView;
	}

	public View getView() {
		return builder.view;
	}

}
