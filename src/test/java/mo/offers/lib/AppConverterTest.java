/*
 * Checks AppConverter's parsing of the server's offer text: records are joined by one marker and
 * fields by another, in the order name, package, keywords, price and icon path. A record with too
 * few fields or a non-numeric price yields no app, and getHosts splits a comma-separated pair of
 * hosts.
 */
package mo.offers.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import kotlin.Pair;
import mo.offers.lib.core.utils.AppConverter;
import mo.offers.lib.data.App;

public class AppConverterTest {

    @Test
    public void convertsEachAppAndGivesNothingForBrokenInput() {
        List<App> apps = AppConverter.INSTANCE.convert("One+|-|+com.one+|-|++|-|+50+|-|+/one.png||@\\|/@||Two+|-|+com.two+|-|+two game+|-|+120+|-|+/two.png");
        assertEquals(2, apps.size());
        assertEquals("com.one", apps.get(0).getAppPackage());
        // An empty keywords field is kept as an empty string, not dropped or nulled.
        assertEquals("", apps.get(0).getAppKeywords());
        assertEquals(120, apps.get(1).getAppPrice());
        assertEquals("two game", apps.get(1).getAppKeywords());
        assertEquals("/two.png", apps.get(1).getAppIcon());
        // Parsed apps start with both show and sendInstalled set.
        assertTrue(apps.get(1).getShow() && apps.get(1).getSendInstalled());

        // Two fields instead of five yield nothing.
        assertTrue(AppConverter.INSTANCE.convert("One+|-|+com.one").isEmpty());
        assertTrue(AppConverter.INSTANCE.convert("One+|-|+com.one+|-|++|-|+fifty+|-|+/one.png").isEmpty());
        // Empty input gives an empty list rather than an error.
        assertTrue(AppConverter.INSTANCE.convert("").isEmpty());
    }

    @Test
    public void splitsHostsAndGivesTwoEmptyHostsWithoutAComma() {
        assertEquals(new Pair<>("http://api", "http://img"), AppConverter.INSTANCE.getHosts("http://api,http://img"));
        // Without a comma both hosts come back empty, not the whole string as the first host.
        assertEquals(new Pair<>("", ""), AppConverter.INSTANCE.getHosts("http://api"));
    }
}
