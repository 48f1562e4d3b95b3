/*
 * Supplies city suggestions for a dropdown. Typing runs the Filter, which looks cities up with
 * DAO.searchCity and hands the list to publishResults, and publishResults copies it into the
 * adapter's own suggestions list. getCount and getItem read that list rather than ArrayAdapter's
 * internal storage.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.City;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<City> {
    /**
     * Starts empty and is refilled only in publishResults.
     */
    private List<City> suggestions;
    public SuggestionAdapter(Activity context, String nameFilter) {
        super(context, R.layout.dropdownitemtext);
        suggestions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Filter getFilter() {
        Filter nameFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs performFiltering off the UI thread, so the DAO.searchCity lookup
                // does not block typing. suggestions is only changed in publishResults, on the UI
                // thread that reads it.
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves values null and count 0, so publishResults keeps the
                // old list and invalidates the view.
                if (constraint != null) {
                    List<City> citiesResult = DAO.searchCity(constraint.toString(),getContext());
                    filterResults.values = citiesResult;
                    filterResults.count = citiesResult.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    List<City> citiesResult = (List<City>) results.values;
                    suggestions.clear();
                    for (int i = 0; i < citiesResult.size(); i++){
                        suggestions.add(citiesResult.get(i));
                    }
                }
                // A search with no matches still clears the list but takes the else branch, so the
                // dropdown is invalidated rather than refreshed.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return nameFilter;
    }

    @Override
    public City getItem(int position) {
        City c = null;
       // A position out of range returns null instead of throwing.
       try {
           c =  suggestions.get(position);
        }catch (Exception e ){
            c = null;
        }
        return c;
    }
}
