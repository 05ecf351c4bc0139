package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Places SDK's Places (Google's server cannot be reached here): the client it
 * makes answers from the place list in the class path resource {@code places.json}
 * (stubs/data/places.json: id, name, address, lat, lng). A prediction is each place whose name or
 * address holds the query, ignoring case; with a location bias the nearest to the bias centre
 * come first. The list has no countries, so a request's country narrows nothing.
 */
public final class Places {
    private static final String PLACES_RESOURCE = "places.json";
    private static String apiKey;

    private Places() {
    }

    /**
     * Only stores the key to mark the SDK as initialised. The context is ignored and the key is
     * never checked or sent, whereas the real SDK uses it to authorise its requests to Google.
     */
    public static void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    /**
     * @throws IllegalStateException before {@link #initialize}, as the real one does
     */
    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new ListPlacesClient();
    }

    private static final class ListPlacesClient implements PlacesClient {

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
                FindAutocompletePredictionsRequest request) {
            List<Place> places;
            try {
                places = loadPlaces();
            } catch (Exception e) {
                return Tasks.forException(e);
            }
            // The request's session token is never read here, unlike the real client, which sends
            // it with the query.
            String query = request.getQuery() == null ? "" : request.getQuery().trim();
            List<Place> matches = new ArrayList<>();
            if (!query.isEmpty()) {
                String lowerQuery = query.toLowerCase(Locale.ROOT);
                for (Place place : places) {
                    if (place.getName().toLowerCase(Locale.ROOT).contains(lowerQuery)
                            || place.getAddress().toLowerCase(Locale.ROOT).contains(lowerQuery)) {
                        matches.add(place);
                    }
                }
            }
            RectangularBounds bias = request.getLocationBias();
            if (bias != null) {
                final double centreLat = (bias.getSouthwest().latitude + bias.getNortheast().latitude) / 2;
                final double centreLng = (bias.getSouthwest().longitude + bias.getNortheast().longitude) / 2;
                Collections.sort(matches, new Comparator<Place>() {
                    @Override
                    public int compare(Place a, Place b) {
                        return Double.compare(distance(a.getLatLng(), centreLat, centreLng),
                                distance(b.getLatLng(), centreLat, centreLng));
                    }
                });
            }
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Place place : matches) {
                predictions.add(new AutocompletePrediction(place.getId(), place.getName(), place.getAddress(), query));
            }
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
        }

        /**
         * Only the requested fields are filled, as with the real client; an unknown id fails.
         */
        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            try {
                List<Place.Field> fields = request.getPlaceFields();
                for (Place place : loadPlaces()) {
                    if (place.getId().equals(request.getPlaceId())) {
                        return Tasks.forResult(FetchPlaceResponse.newInstance(new Place(
                                fields.contains(Place.Field.ID) ? place.getId() : null,
                                fields.contains(Place.Field.NAME) ? place.getName() : null,
                                fields.contains(Place.Field.ADDRESS) ? place.getAddress() : null,
                                fields.contains(Place.Field.LAT_LNG) ? place.getLatLng() : null)));
                    }
                }
                // An unknown id fails with an IllegalArgumentException here, whereas the real
                // client fails with an ApiException whose status is NOT_FOUND.
                return Tasks.forException(new IllegalArgumentException("NOT_FOUND: " + request.getPlaceId()));
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }

        private static double distance(LatLng point, double lat, double lng) {
            double dLat = point.latitude - lat;
            double dLng = (point.longitude - lng) * Math.cos(Math.toRadians(lat));
            return dLat * dLat + dLng * dLng;
        }

        private static List<Place> loadPlaces() throws Exception {
            InputStream in = Places.class.getClassLoader().getResourceAsStream(PLACES_RESOURCE);
            if (in == null) {
                throw new IllegalStateException(PLACES_RESOURCE + " is not on the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(bytes.toString("UTF-8"));
            List<Place> places = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                places.add(new Place(item.getString("id"), item.getString("name"), item.getString("address"),
                        new LatLng(item.getDouble("lat"), item.getDouble("lng"))));
            }
            return places;
        }
    }
}
