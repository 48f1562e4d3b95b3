/*
 * Lets the user pick a local city from typed suggestions, then opens the dashboard on that city's
 * news. onCreate wires one AutoCompleteTextView to a SuggestionAdapter, and a picked row is stored
 * through Tools before the dashboard is started and this screen is closed.
 */
package com.example.hmo.bns;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.example.hmo.bns.adapters.SuggestionAdapter;
import com.example.hmo.bns.tools.Tools;

/**
 * The user types a city; SuggestionAdapter lists the matches from DAO.searchCity and the chosen
 * one becomes the local city. Opened with startActivity by newsFragment and downloadednews.
 */
public class LocationActivity extends MyAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        AutoCompleteTextView cityName = (AutoCompleteTextView) findViewById(R.id.cityname);
        // City has no toString, so each row is given the city's name.
        final SuggestionAdapter adapter = new SuggestionAdapter(this, "") {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row from the base adapter is reused and only its text is replaced, so this
                // relies on the base view being a TextView.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getName());
                return row;
            }
        };
        cityName.setAdapter(adapter);
        cityName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The city is stored before the dashboard starts, so the Local tab finds it when
                // it loads.
                Tools.putLocalCityWithTopicManagement(LocationActivity.this, adapter.getItem(position));
                // The dashboard opens on the Local tab ("local" extra), which loads the new city's news.
                startActivity(new Intent(LocationActivity.this, DashboardActivity.class).putExtra("local", "ok"));
                // Closing here keeps Back on the dashboard from coming back to the city search.
                finish();
            }
        });
    }
}
