/*
 * Runs the remote style and template APIs against the local test backend, and resolves a gift
 * template through the app's resource manager. Both tests depend on the backend's seeded data: a
 * nickname style, template 4 and the room.gift template. The api helper sets the app id and the
 * key that each API signs with, so a wrong key can be tried.
 */
package com.evvario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.evvario.common.manager.ResourceManager;
import com.evvario.common.resource.DefaultResourceProvider;
import com.galvavik.core.api.client.APIContext;
import com.galvavik.core.api.client.BaseRemoteAPI;
import com.galvavik.core.api.client.ResponseStatusException;
import com.galvavik.services.api.factory.RequestFactory;
import com.galvavik.themeservice.api.MessageTemplateAPI;
import com.galvavik.themeservice.api.StyleAPI;
import com.galvavik.themeservice.api.client.MessageTemplateRemoteAPI;
import com.galvavik.themeservice.api.client.StyleRemoteAPI;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.galvavik.themeservice.domain.MessageTemplateDef;
import com.galvavik.themeservice.domain.RegionType;
import com.galvavik.themeservice.domain.StyleDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.GalvavikRoutes;

/** The com.galvavik client library: its remote APIs against the backend replacement, and the app's message resolving. */
@RunWith(RobolectricTestRunner.class)
public class GalvavikTest {

    /**
     * A new RequestFactory per call gives each API its own OkHttpClient; the base url is the
     * backend's prefix plus a trailing slash.
     */
    private static <T extends BaseRemoteAPI> T api(T api, String appSecurity) {
        APIContext context = new APIContext();
        context.setAppId(GalvavikRoutes.APP_ID);
        context.setAppSecurity(appSecurity);
        api.init(new RequestFactory(), "http://127.0.0.1:" + TestSupport.backend().port() + GalvavikRoutes.PREFIX + "/", context);
        return api;
    }

    @Test
    public void remoteApisReadAndCreateSignedEntitiesAndRefuseAWrongKey() {
        StyleAPI styles = api(new StyleRemoteAPI(), GalvavikRoutes.APP_SECURITY);
        StyleDef nickname = styles.getStyleDefs().get(0);
        assertEquals("nickname", nickname.getName());
        assertEquals("#FFC233", nickname.getFontColor());

        StyleDef shout = new StyleDef();
        shout.setName("shout");
        shout.setTheme("default");
        shout.setFontColor("#FF3366");
        // The id of the created entity is read back, showing that the new style was stored with a
        // creation time.
        Long id = styles.createStyleDef(shout).getId();
        StyleDef stored = styles.getStyleDef(id);
        assertEquals("#FF3366", stored.getFontColor());
        assertNotNull(stored.getCreatedTime());

        MessageTemplateAPI templates = api(new MessageTemplateRemoteAPI(), GalvavikRoutes.APP_SECURITY);
        MessageTemplateDef gift = templates.getMessageTemplateDef(4L);
        assertEquals("room.gift", gift.getMessageKey());
        assertEquals(RegionType.PublicMessage, gift.getRegion());
        // Part 2 of the gift template holds the $fnickname placeholder that the resolver test
        // fills.
        assertEquals("$fnickname", gift.getMessageParts().get(2).getValue());

        try {
            api(new StyleRemoteAPI(), "wrong-key").getStyleDefs();
            fail("a request signed with a wrong key was answered");
        } catch (ResponseStatusException e) {
            // The refusal's status code parses as a number, so it becomes the exception's code,
            // which is expected to be 403.
            assertEquals(403, e.getCode());
        }
    }

    @Test
    public void resolverFillsTheTemplateWithTheValuesAndStyles() {
        DefaultResourceProvider.getInstance().refreshAndgetVersion();

        // The JSON lists the templates to resolve and carries one value for each placeholder; no
        // second argument is given.
        List<ResolvedMessage> messages = ResourceManager.getResolveMessages("{\"templates\":[\"room.gift\"],"
                + "\"nickname\":\"Alice\",\"fnickname\":\"Bob\",\"giftName\":\"玫瑰\",\"count\":3}", null);

        ResolvedMessage gift = messages.get(0);
        assertEquals(RegionType.PublicMessage, gift.getRegion());
        List<Object> values = new ArrayList<>();
        for (ResolvedMessage.Fragment f : gift.getFragments()) {
            values.add(f.getValue());
        }
        // The fragments come in order: nickname, fixed text, fnickname, then giftName with count,
        // where 玫瑰 and 3 give " 玫瑰 x3".
        assertEquals(Arrays.asList("Alice", " 送给 ", "Bob", " 玫瑰 x3"), values);
        assertEquals(Integer.valueOf(3), gift.getFragments().get(3).getSeq());
        // The style of the fnickname fragment is a map carrying the colour of the nickname style.
        assertEquals("#FFC233", ((Map<?, ?>) gift.getFragments().get(2).getStyle()).get("fontColor"));
    }
}
