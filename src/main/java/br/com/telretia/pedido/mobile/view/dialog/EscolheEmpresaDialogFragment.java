/*
 * Shows a non-cancelable single-choice list of every Filial from FilialController and sends the
 * tapped one to onItemSelecionado before closing. The row checked at first is the int stored under
 * SELECTED in the fragment arguments. A tap maps its position to a record by calling buscaTodos
 * again, so both lists must come back in the same order.
 */
package br.com.telretia.pedido.mobile.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.FilialController;
import br.com.telretia.pedido.mobile.domain.Filial;

import java.util.EventListener;

public class EscolheEmpresaDialogFragment extends DialogFragment {

    public static final String DATA = "items";

    public static final String SELECTED = "selected";

    private ArrayAdapter<Filial> adapterDilial;

    public interface OnItemSelecionado extends EventListener {
        void selecionouItem(Filial filial);
    }

    /**
     * May stay null, in which case a tap only closes the dialog.
     */
    public OnItemSelecionado onItemSelecionado;

    DialogInterface.OnClickListener selectItemListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (onItemSelecionado != null) {
                // which is the tapped row position, used as an index into a fresh buscaTodos
                // result rather than the adapter's list.
                Filial filial = FilialController.getInstance(getActivity()).buscaTodos().get(which);
                onItemSelecionado.selecionouItem(filial);
            }
            dialog.dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        adapterDilial = new ArrayAdapter<Filial>(getActivity(),
                R.layout.item_lista_simples_radio, FilialController
                .getInstance(getActivity()).buscaTodos());
        builder.setTitle(R.string.texto_escolha_filial);
        builder.setCancelable(false);

        // getInt returns 0 when SELECTED is absent, so the first row is checked; the arguments
        // bundle itself must be set.
        int selected = bundle.getInt(SELECTED);

        builder.setSingleChoiceItems(adapterDilial, selected, selectItemListener);

        return builder.create();
    }

    class PositiveButtonClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();

        }
    }

}
