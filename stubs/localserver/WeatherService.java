package localserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the weather services: the China weather server (weather.example: /cityid, the
 * caller's city by its address; /forecast?cityid=), the YQL query service (query.yahooapis.com:
 * geo.placefinder by "lat,lon", weather.forecast by woeid, geo.places by name) and the geo-IP
 * service (www.telize.com/geoip). It answers from the cities in data/weather.txt.
 */
final class WeatherService extends Service {
    private static final String[] DAYS = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

    @Override
    protected void serve(Request request) throws IOException {
        List<String[]> cities = new ArrayList<String[]>();
        for (String line : Files.readAllLines(LocalServer.data("weather.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                cities.add(line.split("\t"));
            }
        }
        if (request.path.equals("/geoip")) {
            request.json("{\"latitude\":" + cities.get(0)[4] + ",\"longitude\":" + cities.get(0)[5] + "}");
        } else if (request.path.equals("/cityid")) {
            request.json("{\"_weather_cityid\":\"" + cities.get(0)[0] + "\"}");
        } else if (request.path.equals("/forecast")) {
            String[] city = find(cities, 0, request.param("cityid"));
            request.json(city == null ? "{\"code\":0}" : "{\"code\":1,\"data\":" + china(city) + "}");
        } else {
            String q = String.valueOf(request.param("q"));
            Matcher m;
            if ((m = Pattern.compile("geo\\.placefinder.*text='([-\\d.]+),([-\\d.]+)'").matcher(q)).find()) {
                String[] city = nearest(cities, Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
                request.json("{\"query\":{\"count\":1,\"results\":{\"Result\":{\"woeid\":\"" + city[1] + "\"}}}}");
            } else if ((m = Pattern.compile("weather\\.forecast.*woeid=\\s*(\\d+)").matcher(q)).find()) {
                String[] city = find(cities, 1, m.group(1));
                request.json("{\"query\":{\"count\":" + (city == null ? "0,\"results\":null" : "1,\"results\":{\"channel\":" + yahoo(city) + "}") + "}}");
            } else if (q.contains("geo.places")) {
                String text = String.valueOf(request.param("text")).replace("*", "").toLowerCase(Locale.ROOT);
                StringBuilder places = new StringBuilder();
                int count = 0;
                for (String[] city : cities) {
                    if (city[2].toLowerCase(Locale.ROOT).startsWith(text)) {
                        places.append(count++ == 0 ? "" : ",").append("{\"woeid\":\"").append(city[1]).append("\",\"name\":\"")
                                .append(city[2]).append("\",\"country\":{\"code\":\"").append(city[3]).append("\"}}");
                    }
                }
                request.json("{\"query\":{\"count\":" + count + ",\"results\":" + (count == 0 ? "null" : "{\"place\":[" + places + "]}") + "}}");
            } else {
                request.status(404);
            }
        }
    }

    private static String[] find(List<String[]> cities, int column, String value) {
        for (String[] city : cities) {
            if (city[column].equals(value)) {
                return city;
            }
        }
        return null;
    }

    private static String[] nearest(List<String[]> cities, double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] city : cities) {
            double dLat = Double.parseDouble(city[4]) - lat;
            double dLon = (Double.parseDouble(city[5]) - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < bestDistance) {
                bestDistance = dLat * dLat + dLon * dLon;
                best = city;
            }
        }
        return best;
    }

    private static int celsius(String fahrenheit) {
        return Math.round((Integer.parseInt(fahrenheit) - 32) * 5f / 9f);
    }

    /** The China server's day: "data" with today's a_* fields and the next four days as b_ to e_. */
    private static String china(String[] city) {
        StringBuilder data = new StringBuilder("{\"city\":\"").append(city[2]).append("\",\"sk\":{\"temp\":").append(celsius(city[6]))
                .append("},\"a_speed\":").append(city[7]);
        int aqi = Integer.parseInt(city[8]);
        if (aqi >= 0) {
            int[] bands = { 50, 100, 150, 200, 300 };
            int level = 1;
            while (level <= bands.length && aqi > bands[level - 1]) {
                level++;
            }
            data.append(",\"aqi\":{\"aqi\":").append(aqi).append(",\"level\":").append(level).append('}');
        }
        for (int i = 0; i < 5; i++) {
            String[] day = city[9 + i].split("/");
            char key = (char) ('a' + i);
            data.append(",\"").append(key).append("_icon\":\"").append(day[0]).append("\",\"").append(key).append("_temp\":\"")
                    .append(celsius(day[2])).append('~').append(celsius(day[3])).append('"');
            if (i == 0) {
                data.append(",\"a_icon_title\":\"").append(day[1]).append('"');
            }
        }
        return data.append('}').toString();
    }

    /** The YQL forecast channel: location, wind, the condition now and five days from today, in Fahrenheit. */
    private static String yahoo(String[] city) {
        String[] today = city[9].split("/");
        StringBuilder channel = new StringBuilder("{\"location\":{\"city\":\"").append(city[2]).append("\"},\"wind\":{\"speed\":\"")
                .append(city[7]).append("\"},\"item\":{\"condition\":{\"temp\":\"").append(city[6]).append("\",\"code\":\"")
                .append(today[0]).append("\",\"text\":\"").append(today[1]).append("\"},\"forecast\":[");
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < 5; i++) {
            String[] day = city[9 + i].split("/");
            channel.append(i == 0 ? "" : ",").append("{\"day\":\"").append(DAYS[(weekday + i) % 7]).append("\",\"code\":\"")
                    .append(day[0]).append("\",\"text\":\"").append(day[1]).append("\",\"low\":\"").append(day[2])
                    .append("\",\"high\":\"").append(day[3]).append("\"}");
        }
        return channel.append("]}}").toString();
    }
}
