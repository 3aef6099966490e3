package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the weather, place and geo-IP services: the cities and their forecasts are
 * data/weather/cities.json (the first one is where the device is, as a geo-IP lookup would say).
 * It answers the place search and the nearest place to a position, the forecast of a place, and
 * the Chinese weather service's city id and forecast.
 */
final class WeatherService extends Service {
    private static final String[] DAYS = {"a", "b", "c", "d", "e"};

    @Override
    protected void serve(Request request) throws IOException {
        String json = LocalServer.read(LocalServer.data("weather/cities.json"));
        JsonArray cities = json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
        if (cities.size() == 0) {
            request.status(404);
            return;
        }
        JsonObject here = cities.get(0).getAsJsonObject();
        String query = URLDecoder.decode(String.valueOf(request.exchange.getRequestURI().getRawQuery()), StandardCharsets.UTF_8);
        if (request.host.equals("www.telize.com")) {
            JsonObject geo = new JsonObject();
            geo.add("longitude", here.get("lon"));
            geo.add("latitude", here.get("lat"));
            geo.add("country_code", here.get("country"));
            geo.add("city", here.get("name"));
            request.json(geo.toString());
        } else if (request.path.equals("/cityid")) {
            request.json("{\"_weather_cityid\":\"" + here.get("cityid").getAsString() + "\"}");
        } else if (request.path.equals("/forecast")) {
            JsonObject city = find(cities, "cityid", request.param("cityid", ""));
            request.json(city == null ? "{\"code\":2}" : "{\"code\":1,\"data\":" + china(city) + "}");
        } else if (query.contains("geo.placefinder")) {
            Matcher m = Pattern.compile("text='(-?[\\d.]+),(-?[\\d.]+)'").matcher(query);
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement e : cities) {
                JsonObject city = e.getAsJsonObject();
                double d = m.find(0) ? Math.pow(city.get("lon").getAsDouble() - Double.parseDouble(m.group(1)), 2)
                        + Math.pow(city.get("lat").getAsDouble() - Double.parseDouble(m.group(2)), 2) : 0;
                if (d < best) {
                    best = d;
                    nearest = city;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("woeid", nearest.get("woeid").getAsString());
            result.addProperty("city", nearest.get("name").getAsString());
            request.json(yql(1, "Result", result));
        } else if (query.contains("geo.places")) {
            String text = request.param("text", "").replace("*", "").toLowerCase();
            JsonArray places = new JsonArray();
            for (JsonElement e : cities) {
                JsonObject city = e.getAsJsonObject();
                if (!text.isEmpty() && city.get("name").getAsString().toLowerCase().startsWith(text)) {
                    JsonObject place = new JsonObject();
                    place.addProperty("woeid", city.get("woeid").getAsString());
                    place.addProperty("name", city.get("name").getAsString());
                    place.add("country", content("code", city.get("country").getAsString()));
                    place.add("admin1", content("code", city.get("admin1").getAsString()));
                    places.add(place);
                }
            }
            request.json(yql(places.size(), "place", places));
        } else if (query.contains("weather.forecast")) {
            Matcher m = Pattern.compile("woeid=\\s*(\\d+)").matcher(query);
            JsonObject city = m.find() ? find(cities, "woeid", m.group(1)) : null;
            request.json(city == null ? yql(0, "channel", null) : yql(1, "channel", yahoo(city)));
        } else {
            request.status(404);
        }
    }

    private static JsonObject find(JsonArray cities, String key, String value) {
        for (JsonElement e : cities) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject content(String key, String content) {
        JsonObject o = new JsonObject();
        o.addProperty(key, content);
        o.addProperty("content", content);
        return o;
    }

    /** A query service reply: {"query":{"count":n,"results":{name: value}}}. */
    private static String yql(int count, String name, JsonElement value) {
        JsonObject results = new JsonObject();
        results.add(name, value);
        JsonObject query = new JsonObject();
        query.addProperty("count", count);
        query.add("results", value == null ? null : results);
        JsonObject reply = new JsonObject();
        reply.add("query", query);
        return reply.toString();
    }

    /** The forecast channel of a city, temperatures in °F, today's condition from its first day. */
    private static JsonObject yahoo(JsonObject city) {
        JsonArray days = city.getAsJsonArray("days");
        JsonObject today = days.get(0).getAsJsonObject();
        JsonObject location = new JsonObject();
        location.addProperty("city", city.get("name").getAsString());
        location.addProperty("country", city.get("country").getAsString());
        location.addProperty("region", city.get("admin1").getAsString());
        JsonObject wind = new JsonObject();
        wind.addProperty("speed", city.get("wind").getAsString());
        JsonObject condition = new JsonObject();
        condition.addProperty("temp", String.valueOf((today.get("low").getAsInt() + today.get("high").getAsInt()) / 2));
        condition.addProperty("code", today.get("code").getAsString());
        condition.addProperty("text", today.get("text").getAsString());
        JsonArray forecast = new JsonArray();
        for (JsonElement e : days) {
            JsonObject day = new JsonObject();
            for (String key : new String[] {"day", "code", "text", "low", "high"}) {
                day.addProperty(key, e.getAsJsonObject().get(key).getAsString());
            }
            forecast.add(day);
        }
        JsonObject item = new JsonObject();
        item.add("condition", condition);
        item.add("forecast", forecast);
        JsonObject channel = new JsonObject();
        channel.add("location", location);
        channel.add("wind", wind);
        channel.add("item", item);
        return channel;
    }

    /** The Chinese service's data block: temperatures in °C, days a to e. */
    private static JsonObject china(JsonObject city) {
        JsonArray days = city.getAsJsonArray("days");
        JsonObject data = new JsonObject();
        data.addProperty("city", city.get("name").getAsString());
        JsonObject today = days.get(0).getAsJsonObject();
        JsonObject sk = new JsonObject();
        sk.addProperty("temp", celsius((today.get("low").getAsInt() + today.get("high").getAsInt()) / 2));
        data.add("sk", sk);
        data.addProperty("a_icon_title", today.get("text").getAsString());
        data.addProperty("a_speed", city.get("wind").getAsInt());
        int aqi = today.get("aqi").getAsInt();
        JsonObject air = new JsonObject();
        air.addProperty("aqi", aqi);
        air.addProperty("level", aqi <= 50 ? 1 : aqi <= 100 ? 2 : aqi <= 150 ? 3 : aqi <= 200 ? 4 : 5);
        data.add("aqi", air);
        for (int i = 0; i < DAYS.length && i < days.size(); i++) {
            JsonObject day = days.get(i).getAsJsonObject();
            data.addProperty(DAYS[i] + "_icon", day.get("code").getAsInt());
            data.addProperty(DAYS[i] + "_temp", celsius(day.get("low").getAsInt()) + "~" + celsius(day.get("high").getAsInt()) + "°C");
        }
        return data;
    }

    private static int celsius(int fahrenheit) {
        return (fahrenheit - 32) * 5 / 9;
    }
}
