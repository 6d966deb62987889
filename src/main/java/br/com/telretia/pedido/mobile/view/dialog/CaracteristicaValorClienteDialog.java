/*
 * Edits one characteristic value of a client in a full-screen dialog. The caller sets item and
 * mListener before showing it. onCreateDialog reads the item's type code (T, I, F, D or L),
 * reveals the matching input block and pre-fills it from the item. For L, entries load on a
 * CarregarSpinner task, and onItemSelected tracks the chosen entry in caracteristicaValor. Saving
 * writes that one value back into the same item object and passes it to setOnConfirmaListener,
 * while cancelling passes it unchanged to setOnCancelaListener. Both then hide the keyboard and
 * dismiss.
 */
package br.com.telretia.pedido.mobile.view.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.CaracteristicaValorController;
import br.com.telretia.pedido.mobile.domain.CaracteristicaValor;
import br.com.telretia.pedido.mobile.pojo.CaracteristicaClienteValor;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.Calendar;
import java.util.List;

public class CaracteristicaValorClienteDialog extends DialogFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * The value being edited, changed in place on save; it must be set before the fragment is
     * created, or onCreate closes the dialog.
     */
    private CaracteristicaClienteValor item;
    /**
     * Applied only when it is not blank after trimming.
     */
    private String titulo = "";
    private Button btnData;
    private Button btnSalvar;
    private Button btnCancelar;
    /**
     * Points at the text, integer or decimal field, depending on the type code; it stays null for
     * D and L, so the focus listener is only attached when it is set.
     */
    private EditText ed_valor;
    private TextView txtDescricaoCaracteristica;
    private Spinner spnLista;
    /**
     * Written by CarregarSpinner.doInBackground and read in onPostExecute to build the spinner
     * adapter.
     */
    private List<CaracteristicaValor> lista;
    /**
     * Starts as the entry found for the stored description, then is replaced on each
     * onItemSelected; save reads it only for type L.
     */
    private CaracteristicaValor caracteristicaValor;
    /**
     * Date shown on btnData and handed to PrincipalActivity.showDateDialog; save takes
     * calData.getTime() as it stands at that moment.
     */
    private Calendar calData;
    /**
     * Container of the block for the current type, made visible once the branch below has chosen
     * it.
     */
    private LinearLayout layout_valor;

    /**
     * Returns the same object that save changes, so after a confirm it holds the edited value.
     */
    public CaracteristicaClienteValor getItem() {
        return item;

    }

    public void setItem(CaracteristicaClienteValor item) {
        this.item = item;
    }

    public void setTitulo(String texto) {
        this.titulo = texto;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (the device turned) without its item and listener: it closes,
        // and the characteristic is tapped again.
        if (item == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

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
        dialog.setContentView(R.layout.caracteristica_valor_cliente_dialog_fragment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        dialog.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.i("setOnShowListener", "setOnShowListener onShow");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(ed_valor, InputMethodManager.SHOW_FORCED);
            }
        });

        dialog.show();

        // inicia a data
        calData = Calendar.getInstance();

        btnSalvar = (Button) dialog.findViewById(R.id.caracteristica_valor_dialogo_btn_salvar);
        btnCancelar = (Button) dialog.findViewById(R.id.caracteristica_valor_dialogo_btn_cancelar);
        txtDescricaoCaracteristica = (TextView) dialog
                .findViewById(R.id.caracteristica_valor_dialogo_txtDescricaoCaracteristica);

        // item is read without a null check here; a null item would already have led onCreate to
        // dismiss the dialog.
        txtDescricaoCaracteristica.setText(item.getDescricaoCaracteristica());

        // The type code is compared with equals on the item's value, so a null type code throws
        // here; each branch looks up the field and container whose ids belong to that type.
        if (item.getTipoCaracteristica().equals("T")) {
            ed_valor = (EditText) dialog
                    .findViewById(R.id.caracteristica_valor_dialogo_ed_valor_texto);
            layout_valor = (LinearLayout) dialog
                    .findViewById(R.id.caracteristica_valor_dialogo_layout_valor_texto);
            ed_valor.setText(item.getTextoValor());
        } else if (item.getTipoCaracteristica().equals("I")) {
            ed_valor = (EditText) dialog
                    .findViewById(R.id.caracteristica_valor_dialogo_ed_valor_inteiro);
            layout_valor = (LinearLayout) dialog
                    .findViewById(R.id.caracteristica_valor_dialogo_layout_valor_inteiro);

            // A null integer is shown as "0", so the field never opens empty.
            if (item.getInteiroValor() != null) {
                ed_valor.setText(item.getInteiroValor().toString());
            } else {
                ed_valor.setText("0");
            }
        } else if (item.getTipoCaracteristica().equals("F")) {
            ed_valor = (EditText) dialog
                    .findViewById(R.id.caracteristica_valor_dialogo_ed_valor_numerico);
            layout_valor = (LinearLayout) dialog
                    .findViewById(R.id.caracteristica_valor_dialogo_layout_valor_numerico);

            if (item.getNumeroValor() != null) {
                // The stored number is narrowed to float before Util.formatDecimal formats it, so
                // digits beyond float precision are not shown.
                ed_valor.setText(Util.formatDecimal(item.getNumeroValor().floatValue()));
            } else {
                ed_valor.setText("0");
            }
        } else if (item.getTipoCaracteristica().equals("D")) {
            layout_valor = (LinearLayout) dialog
                    .findViewById(R.id.caracteristica_valor_dialogo_layout_valor_data);
            btnData = (Button) dialog.findViewById(R.id.caracteristica_valor_dialogo_btnData);

            // A stored date is copied into calData; otherwise a new Calendar holds the current
            // date and time.
            if (item.getDataValor() != null) {
                calData.setTime(item.getDataValor());
            } else {
                calData = Calendar.getInstance();
            }
            ((PrincipalActivity) getActivity()).updateDisplay(btnData, calData);
        } else if (item.getTipoCaracteristica().equals("L")) {
            layout_valor = (LinearLayout) dialog
                    .findViewById(R.id.caracteristica_valor_dialogo_layout_valor_lista);
            spnLista = (Spinner) dialog.findViewById(R.id.caracteristica_valor_dialogo_spn_lista);
            spnLista.setOnItemSelectedListener(this);

            // caso venha um valor pre selecionado
            if (item.getTipoCaracteristica().equals("L")
                    && item.getDescricaoValor() != null && !item.getDescricaoValor().isEmpty()) {
                // Looks up the stored entry by characteristic code and description; the result
                // drives the spinner selection once loading ends.
                caracteristicaValor = CaracteristicaValorController.getInstance(getActivity())
                        .buscaPorPk(item.getCodigoCaracteristica(), item.getDescricaoValor());
            }
            // The spinner is filled asynchronously, so its selection is only set in onPostExecute.
            new CarregarSpinner().execute(Long.valueOf(item.getCodigoCaracteristica()));
        }
        // The type code must be one of T, I, F, D or L; with any other code layout_valor is still
        // null here.
        layout_valor.setVisibility(View.VISIBLE);

        if (ed_valor != null) {
            // On each focus change the listener first hides the keyboard from the field's window.
            // It then sets the dialog's soft input mode to always visible when the field gains
            // focus, or always hidden when it loses it.
            ed_valor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (v != null) {
                        Log.i("onFocusChange", "onFocusChange (v != null)");
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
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
        }

        btnSalvar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        // btnData is only found for type D, so for the other types no date listener is attached.
        if (btnData != null)
            btnData.setOnClickListener(this);

        return dialog;
    }

    /**
     * Callbacks to the caller; both receive the same item instance that the dialog edits.
     */
    public interface onSubmitListenerCaracteristicaCliente {
        public void setOnConfirmaListener(CaracteristicaClienteValor ic);

        public void setOnCancelaListener(CaracteristicaClienteValor ic);
    }

    /**
     * Must be assigned by the caller before either button is tapped, since onClick calls it
     * without a null check.
     */
    public onSubmitListenerCaracteristicaCliente mListener;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.caracteristica_valor_dialogo_btnData:

                ((PrincipalActivity) getActivity()).showDateDialog(btnData, calData);
                break;
            case R.id.caracteristica_valor_dialogo_btn_cancelar:
                // Hands back the item without writing any of the edited input into it.
                mListener.setOnCancelaListener(item);
                if (getActivity().getWindow() != null) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
                dismiss();
                break;
            case R.id.caracteristica_valor_dialogo_btn_salvar:

                // Only the field matching the type code is written, and the other value fields
                // keep their contents. For L, the description comes from the entry last reported
                // by onItemSelected, or from the preselected value; with neither it is kept.
                if (item.getTipoCaracteristica().equals("T")) {
                    item.setTextoValor(ed_valor.getText().toString());
                } else if (item.getTipoCaracteristica().equals("I")) {
                    item.setInteiroValor(Util.converteInteger(ed_valor.getText().toString()));
                } else if (item.getTipoCaracteristica().equals("F")) {
                    item.setNumeroValor(Util.converteValor(ed_valor.getText().toString()));
                } else if (item.getTipoCaracteristica().equals("D")) {
                    item.setDataValor(calData.getTime());
                } else if (item.getTipoCaracteristica().equals("L") && caracteristicaValor != null) {
                    item.setDescricaoValor(caracteristicaValor.getDescricaoValor());
                }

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

    /**
     * Shows a progress dialog on the main thread and loads the entries for the code in params[0]
     * in the background. It then builds the spinner adapter from lista and closes the progress
     * dialog.
     */
    private class CarregarSpinner extends AsyncTask<Long, String, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), getString(R.string.msg_aguarde),
                    getString(R.string.texto_obtendo_dados));
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null)
                return; // dialog closed before the load ended
            ArrayAdapter<CaracteristicaValor> arrayAdapter = new ArrayAdapter<CaracteristicaValor>(
                    getActivity(), android.R.layout.simple_spinner_item, lista);

            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLista.setAdapter(arrayAdapter);

            if (caracteristicaValor != null) {
                // Util.getIndexSpinner gives the position of the preselected entry, and the
                // selection is set to it with animation.
                spnLista.setSelection(Util.getIndexSpinner(spnLista, caracteristicaValor), true);
            } else {
                // With no preselected entry, -1 is passed, so no list entry is targeted.
                spnLista.setSelection(-1);
            }
            dialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(Long... params) {
            // Sent through publishProgress so that onProgressUpdate replaces the progress dialog's
            // text on the main thread.
            publishProgress(getString(R.string.texto_carregando_campos));
            // Runs off the main thread and writes the shared field that onPostExecute reads next.
            lista = CaracteristicaValorController.getInstance(getActivity()).listaPorCaracteristica(
                    params[0]);
            return "OK";
        }

        @Override
        protected void onProgressUpdate(String... params) {
            // Ignores an empty or null update, so the progress message only changes when a text
            // arrives.
            if (params.length > 0 && params[0] != null) {
                dialog.setMessage(params[0]);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Overwrites the entry found from the stored description, so save uses whatever the
        // spinner last reported.
        caracteristicaValor = (CaracteristicaValor) parent.getItemAtPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
