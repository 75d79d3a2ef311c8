/*
 * Replaces the field's text with the activity's filtered version whenever the two differ.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.meltavio.cook.activity.shopping.EditMealAddressActivity;

/**
 * 姓名、详细地址输入框：去掉字母、数字、汉字以外的字符
 */
public class AddressTextWatcher implements TextWatcher {
	private final EditText editText;

	public AddressTextWatcher(EditMealAddressActivity activity, EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String filtered = EditMealAddressActivity.stringFilter(text);
		// The equality check ends the recursion: setText fires afterTextChanged again, but the
		// second pass finds the text already filtered. The cursor moves to the end because
		// positions in the old text no longer match.
		if (!text.equals(filtered)) {
			editText.setText(filtered);
			editText.setSelection(filtered.length());
		}
	}
}
