// Stand-in for leku's LocationPickerActivity (not served here): a plain form for address, latitude and longitude.
package com.schibstedspain.leku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.schibstedspain.leku.locale.SearchZoneRect;

public class LocationPickerActivity extends Activity {

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String LOCATION_ADDRESS = "location_address";

    private EditText addressEdit;
    private EditText latitudeEdit;
    private EditText longitudeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        addressEdit = new EditText(this);
        addressEdit.setHint(LOCATION_ADDRESS);
        latitudeEdit = new EditText(this);
        latitudeEdit.setHint(LATITUDE);
        latitudeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        longitudeEdit = new EditText(this);
        longitudeEdit.setHint(LONGITUDE);
        longitudeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

        Intent intent = getIntent();
        if (intent.hasExtra(LATITUDE) && intent.hasExtra(LONGITUDE)) {
            latitudeEdit.setText(String.valueOf(intent.getDoubleExtra(LATITUDE, 0d)));
            longitudeEdit.setText(String.valueOf(intent.getDoubleExtra(LONGITUDE, 0d)));
        }

        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnLocation();
            }
        });

        layout.addView(addressEdit);
        layout.addView(latitudeEdit);
        layout.addView(longitudeEdit);
        layout.addView(okButton);
        setContentView(layout);
    }

    private void returnLocation() {
        Double latitude = parse(latitudeEdit, -90d, 90d);
        Double longitude = parse(longitudeEdit, -180d, 180d);
        if (latitude == null || longitude == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra(LATITUDE, latitude.doubleValue());
        result.putExtra(LONGITUDE, longitude.doubleValue());
        result.putExtra(LOCATION_ADDRESS, addressEdit.getText().toString().trim());
        setResult(RESULT_OK, result);
        finish();
    }

    private Double parse(EditText edit, double min, double max) {
        try {
            double value = Double.parseDouble(edit.getText().toString().trim());
            if (value >= min && value <= max) {
                return value;
            }
        } catch (NumberFormatException ignored) {
        }
        edit.setError(edit.getHint());
        return null;
    }

    public static class Builder {
        private SearchZoneRect searchZone;

        /**
         * The API key is ignored here; leku uses it for its geocoding requests.
         */
        public Builder withGeolocApiKey(String apiKey) {
            return this;
        }

        /**
         * The zone only sets where the form starts (its centre, in build); in leku it limits where
         * address search looks.
         */
        public Builder withSearchZone(SearchZoneRect searchZone) {
            this.searchZone = searchZone;
            return this;
        }

        public Builder withDefaultLocaleSearchZone() {
            return this;
        }

        /**
         * This and the other hide or enable flags change nothing here, since the form has no
         * street, city, zip code, satellite, time zone, voice or road controls; in leku they hide
         * or enable those parts of the picker.
         */
        public Builder withStreetHidden() {
            return this;
        }

        public Builder withCityHidden() {
            return this;
        }

        public Builder withZipCodeHidden() {
            return this;
        }

        public Builder withSatelliteViewHidden() {
            return this;
        }

        public Builder withGoogleTimeZoneEnabled() {
            return this;
        }

        public Builder withVoiceSearchHidden() {
            return this;
        }

        public Builder withUnnamedRoadHidden() {
            return this;
        }

        /** The picker starts at the centre of the search zone, if one was given. */
        public Intent build(Context context) {
            Intent intent = new Intent(context, LocationPickerActivity.class);
            if (searchZone != null) {
                intent.putExtra(LATITUDE, (searchZone.getLowerLeft().latitude + searchZone.getUpperRight().latitude) / 2);
                intent.putExtra(LONGITUDE, (searchZone.getLowerLeft().longitude + searchZone.getUpperRight().longitude) / 2);
            }
            return intent;
        }
    }
}
