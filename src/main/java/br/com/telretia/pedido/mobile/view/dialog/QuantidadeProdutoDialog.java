/*
 * Edits the quantity, and optionally a complementary description, of one ItemPedido. The caller
 * sets item and mListener before the dialog is created. onCreateDialog shows the product code,
 * looks up the product name, and shows the description field only when the
 * USA_DESCRICAO_COMPLEMENTAR parameter is "S". onResume then fills in a positive stored quantity.
 * The +1, +10 and −1 buttons rewrite the quantity field from its parsed value. Add parses the
 * field into the item and confirms, cancel returns the item untouched, and both hide the keyboard
 * and dismiss.
 */
package br.com.telretia.pedido.mobile.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ConfiguracaoController;
import br.com.telretia.pedido.mobile.controller.ProdutoController;
import br.com.telretia.pedido.mobile.domain.ItemPedido;
import br.com.telretia.pedido.mobile.util.Util;

public class QuantidadeProdutoDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Changed in place on add; it must be set before onCreateDialog runs, which reads its product
     * code without a null check.
     */
    private ItemPedido item;
    private String titulo = "";
    private TextView txtCodigoProduto;
    private TextView txtNomeProduto;
    private EditText edQuantidadeItem;
    private Button btnAdicionar;
    private Button btnAdicionarUm;
    private Button btnAdicionarDez;
    private Button btnRemoverUm;
    private Button btnCancelarItem;
    private LinearLayout qtd_produto_dialogo_layout_dcopro;
    private EditText edValor_dcopro;

    public ItemPedido getItem() {
        return item;

    }

    public void setItem(ItemPedido item) {
        this.item = item;
    }

    public void setTitulo(String texto) {
        this.titulo = texto;
    }

    Button mButton;
    EditText mEditText;
    String text = "";

    /**
     * Runs after onCreateDialog, so edQuantidadeItem already exists. Each resume rewrites the
     * field with the stored quantity whenever it is above zero, replacing any typed but unsaved
     * number; a quantity of zero leaves the field as the layout gives it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (item != null) {
            if (item.getQuantidade() > 0) {
                edQuantidadeItem.setText(Util.formatDecimal(item.getQuantidade().floatValue()));
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity());

        if (titulo.trim().length() > 0) {
            dialog.setTitle(titulo);
        }

        dialog.getWindow().requestFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.quantidade_produto_dialog_fragment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        dialog.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.i("setOnShowListener", "setOnShowListener onShow");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edQuantidadeItem, InputMethodManager.SHOW_FORCED);
            }
        });

        dialog.show();

        txtCodigoProduto = (TextView) dialog.findViewById(R.id.qtd_produto_dialogo_txtCodigoProduto);
        txtNomeProduto = (TextView) dialog.findViewById(R.id.qtd_produto_dialogo_txtNomeProduto);
        edQuantidadeItem = (EditText) dialog.findViewById(R.id.qtd_produto_dialogo_edQuantidadeItem);
        btnAdicionar = (Button) dialog.findViewById(R.id.qtd_produto_dialogo_btnAdicionarItem);
        btnAdicionarUm = (Button) dialog.findViewById(R.id.qtd_produto_dialogo_btnAdicionarUm);
        btnAdicionarDez = (Button) dialog.findViewById(R.id.qtd_produto_dialogo_btnAdicionarDez);
        btnRemoverUm = (Button) dialog.findViewById(R.id.qtd_produto_dialogo_btnRemoverUm);
        btnCancelarItem = (Button) dialog.findViewById(R.id.qtd_produto_dialogo_btnCancelarItem);
        qtd_produto_dialogo_layout_dcopro = (LinearLayout) dialog
                .findViewById(R.id.qtd_produto_dialogo_layout_dcopro);
        edValor_dcopro = (EditText) dialog.findViewById(R.id.qtd_produto_dialogo_edValor_dcopro);

        // The parameter defaults to "N" when it is not configured, and only an exact "S" turns the
        // description field on.
        boolean usa_dcopro = ConfiguracaoController.getInstance(getActivity()).obterValorParametro("USA_DESCRICAO_COMPLEMENTAR","N").equals("S");

        if(usa_dcopro) {
            qtd_produto_dialogo_layout_dcopro.setVisibility(View.VISIBLE);
        } else {
            // The field is only hidden, so add still copies its text into the item.
            qtd_produto_dialogo_layout_dcopro.setVisibility(View.GONE);
        }

        txtCodigoProduto.setText(item.getCodigoProduto());

        // The name is looked up by product code each time the dialog is built and is not stored on
        // the item.
        String nomeProduto = ProdutoController.getInstance(getActivity()).buscaNomePorCodigo(
                item.getCodigoProduto());
        txtNomeProduto.setText(nomeProduto);

        // Hides the keyboard from the field's window on every focus change, then switches the
        // dialog's soft input mode to always visible on focus, or always hidden when focus is
        // lost.
        edQuantidadeItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (view != null) {
                    Log.i("onFocusChange", "onFocusChange (v != null)");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                Log.i("onFocusChange", "onFocusChange hasFocus");
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    Log.i("onFocusChange", "onFocusChange HIDDEN");
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });

        // Unlike the quantity listener, this one only switches the soft input mode and does not
        // hide the keyboard first.
        edValor_dcopro.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        Log.i("onFocusChange", "edValor_dcopro.onFocusChange hasFocus");
                        if (hasFocus) {
                            dialog.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        } else {
                            Log.i("onFocusChange", "edValor_dcopro.onFocusChange HIDDEN");
                            dialog.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    }
                });


        btnAdicionar.setOnClickListener(this);
        btnAdicionarUm.setOnClickListener(this);
        btnAdicionarDez.setOnClickListener(this);
        btnRemoverUm.setOnClickListener(this);
        btnCancelarItem.setOnClickListener(this);

        return dialog;
    }

    public interface onSubmitListenerQuantidadeProduto {
        public void setOnConfirmaListener(ItemPedido ic);

        public void setOnCancelaListener(ItemPedido ic);
    }

    /**
     * Must be assigned by the caller before cancel or add is tapped, since onClick calls it
     * without a null check.
     */
    public onSubmitListenerQuantidadeProduto mListener;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.qtd_produto_dialogo_btnAdicionarUm:
                // The current text is parsed by Util.converteValor and stepped; for example, a
                // field read as 2 becomes 3, re-formatted with Util.formatDecimal.
                Float adicionarUm = Util.converteValor(edQuantidadeItem.getText()) + 1;
                edQuantidadeItem.setText(Util.formatDecimal(adicionarUm.floatValue()));
                break;
            case R.id.qtd_produto_dialogo_btnAdicionarDez:
                Float adicionarDez = Util.converteValor(edQuantidadeItem.getText()) + 10;
                edQuantidadeItem.setText(Util.formatDecimal(adicionarDez.floatValue()));
                break;
            case R.id.qtd_produto_dialogo_btnRemoverUm:
                // For example, 1 becomes 0 and is written, while 0.5 would give −0.5, so the field
                // keeps 0.5.
                Float removerUm = Util.converteValor(edQuantidadeItem.getText()) - 1;
                // a quantidade nunca fica negativa
                if (removerUm >= 0) {

                    edQuantidadeItem.setText(Util.formatDecimal(removerUm.floatValue()));
                }
                break;
            case R.id.qtd_produto_dialogo_btnCancelarItem:
                // The item goes back without the typed quantity or description.
                mListener.setOnCancelaListener(item);
                if (getActivity().getWindow() != null) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
                dismiss();
                break;
            case R.id.qtd_produto_dialogo_btnAdicionarItem:
                // There is no lower bound check here, so a quantity of 0 is written and confirmed.
                Float quantidadeItem = Util.converteValor(edQuantidadeItem.getText().toString());
                item.setQuantidade(quantidadeItem);
                // Copied even when the description field is hidden.
                item.setDescricaoComplementar(edValor_dcopro.getText().toString());
                mListener.setOnConfirmaListener(item);
                if (getActivity().getWindow() != null) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
