/*
 * Lists countries in a picker dialog, marks the currently stored country with a check, and hands a
 * tapped country back to the dialog that opened the picker. onBindViewHolder fills each row from
 * the Country model. It compares the row with Tools.getCountryCode on every bind, so the check
 * mark follows the stored value after rows are recycled. A tap passes the country to the parent
 * dialog, stores it through Tools.setCountry, and then dismisses the picker held in
 * dialogFragment.
 */
package com.example.hmo.bns.adapters;

import android.app.DialogFragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Country;
import com.example.hmo.bns.pops.pop_login_step_number;
import com.example.hmo.bns.tools.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Country> mDataset;
    private Context context;
    /**
     * The picker dialog that shows this list; the click listener dismisses it once a country has
     * been handled.
     */
    private DialogFragment dialogFragment;
    /**
     * Must be a pop_login_step_number, because the click listener casts it to that type to deliver
     * the chosen country.
     */
    private DialogFragment parentdialog;


    public CountryAdapter(ArrayList<Country> mDataset, Context context,DialogFragment dialogFragment,DialogFragment parentdialog) {
        this.mDataset = mDataset;
        this.context = context;
        this.dialogFragment=dialogFragment;
        this.parentdialog=parentdialog;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        View cview;
        ImageView flag;
        TextView countryName;
        TextView dialCode;
        TextView shortCode;
        ImageButton checkButton;

        public myViewHolder(View v) {
            super(v);
            cview=v.findViewById(R.id.cview);
            flag=v.findViewById(R.id.flag);
            countryName=v.findViewById(R.id.countryname);
            dialCode=v.findViewById(R.id.indicatif);
            shortCode=v.findViewById(R.id.code);
            checkButton=v.findViewById(R.id.check);
        }
    }

    @Override
    public void onBindViewHolder(final  RecyclerView.ViewHolder holder, int position) {

        final Country country = mDataset.get(position);

        if(holder != null) {
            final myViewHolder itemViewHolder = (myViewHolder)holder;
            // The stored country is read on every bind. Only the row whose short name matches it
            // shows the check button. Every other row hides it with GONE, so a recycled row loses
            // a mark left from its previous country.
            Country checkCountry = Tools.getCountryCode(context);

            if(country.getShortName().equals(checkCountry.getShortName())) {
                itemViewHolder.checkButton.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.checkButton.setVisibility(View.GONE);
            }

            final View cview = itemViewHolder.cview;
            final ImageView flag = itemViewHolder.flag;
            final TextView countryName = itemViewHolder.countryName;
            final TextView dialCode = itemViewHolder.dialCode;
            final TextView shortCode = itemViewHolder.shortCode;

            // Each field is set in its own try, so a failure on one still lets the others, and the
            // flag image, be filled.
            try{ countryName.setText(country.getName());
            } catch (Exception e) { }

            try{shortCode.setText(country.getShortName());
            } catch (Exception e) { }

            // The dial code is shown with a leading plus, so a dial code of 44 reads "+44".
            try{dialCode.setText("+" + country.getDialCode());
            } catch (Exception e) { }

            try{
                Picasso.with(context)
                .load(country.getFlagUrl())
                .into(flag);
            } catch (Exception e) { }

            cview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((pop_login_step_number) parentdialog).setCountry(country);

                    // The parent dialog receives the country first. The country is then stored,
                    // and only after that is the picker closed.
                    Tools.setCountry(context,country);

                    dialogFragment.dismiss();
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_country, parent, false);

            return new myViewHolder(v);


    }
}
