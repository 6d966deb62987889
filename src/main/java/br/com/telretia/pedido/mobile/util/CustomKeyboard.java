package br.com.telretia.pedido.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

/**
 * Teclado próprio das telas de pesquisa de produto, desenhado no KeyboardView da tela no lugar
 * do teclado do sistema. Os códigos das teclas vêm de res/xml/teclado_pesquisa_produto.xml.
 */
public class CustomKeyboard {

	private final static int CODIGO_APAGAR = Keyboard.KEYCODE_DELETE;
	private final static int CODIGO_ESCONDER = Keyboard.KEYCODE_CANCEL;
	private final static int CODIGO_CURSOR_ESQUERDA = 55000;
	private final static int CODIGO_CURSOR_DIREITA = 55001;
	private final static int CODIGO_CURSOR_INICIO = 55002;
	private final static int CODIGO_CURSOR_FIM = 55003;

	private final View mRoot;
	private final Fragment mHost;
	private final KeyboardView mKeyboardView;

	private final OnKeyboardActionListener mOnKeyboardActionListener = new OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			View focusCurrent = mRoot.findFocus();
			if (!(focusCurrent instanceof EditText)) {
				return;
			}
			EditText edittext = (EditText) focusCurrent;
			Editable editable = edittext.getText();
			int start = edittext.getSelectionStart();
			int end = edittext.getSelectionEnd();

			if (primaryCode == CODIGO_APAGAR) {
				// A selection is deleted whole; otherwise the character before the cursor.
				if (start != end) {
					editable.delete(Math.min(start, end), Math.max(start, end));
				} else if (start > 0) {
					editable.delete(start - 1, start);
				}
			} else if (primaryCode == CODIGO_ESCONDER) {
				hideCustomKeyboard();
			} else if (primaryCode == CODIGO_CURSOR_ESQUERDA) {
				if (start > 0) edittext.setSelection(start - 1);
			} else if (primaryCode == CODIGO_CURSOR_DIREITA) {
				if (start < edittext.length()) edittext.setSelection(start + 1);
			} else if (primaryCode == CODIGO_CURSOR_INICIO) {
				edittext.setSelection(0);
			} else if (primaryCode == CODIGO_CURSOR_FIM) {
				edittext.setSelection(edittext.length());
			} else {
				editable.replace(Math.min(start, end), Math.max(start, end), Character.toString((char) primaryCode));
			}
		}

		@Override public void onPress(int arg0) {
		}

		@Override public void onRelease(int primaryCode) {
		}

		@Override public void onText(CharSequence text) {
		}

		@Override public void swipeDown() {
		}

		@Override public void swipeLeft() {
		}

		@Override public void swipeRight() {
		}

		@Override public void swipeUp() {
		}
	};

	/**
	 * @param root view of the fragment that holds the KeyboardView and the fields
	 * @param host fragment that shows the keyboard
	 * @param viewid id of the KeyboardView inside root
	 * @param layoutid id of the keyboard xml
	 */
	public CustomKeyboard(View root, Fragment host, int viewid, int layoutid) {
		mRoot = root;
		mHost = host;
		mKeyboardView = (KeyboardView) root.findViewById(viewid);
		mKeyboardView.setKeyboard(new Keyboard(root.getContext(), layoutid));
		// The key preview balloons are not used.
		mKeyboardView.setPreviewEnabled(false);
		mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
	}

	public void hideCustomKeyboard() {
		mKeyboardView.setVisibility(View.GONE);
		mKeyboardView.setEnabled(false);
	}

	private void showCustomKeyboard(View v) {
		mKeyboardView.setVisibility(View.VISIBLE);
		mKeyboardView.setEnabled(true);
		Activity activity = mHost.getActivity();
		if (v != null && activity != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * The field takes its input from this keyboard only: the system keyboard is not opened on
	 * focus, and this one shows on focus or click and hides when the field loses focus.
	 */
	public void registerEditText(int resid) {
		EditText edittext = (EditText) mRoot.findViewById(resid);
		edittext.setShowSoftInputOnFocus(false);
		edittext.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) showCustomKeyboard(v);
				else hideCustomKeyboard();
			}
		});
		edittext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomKeyboard(v);
			}
		});
	}
}
