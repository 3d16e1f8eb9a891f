// Backend replacement: an example run against the stand-in (GalvavikRoutes), NOT part of the app.
// It shows the com.galvavik client library in use: remote calls, cached reads, a message resolved by MessageResolver.
package backend;

import com.galvavik.core.api.cache.CacheEntry;
import com.galvavik.core.api.client.APIContext;
import com.galvavik.core.api.client.InstanceRemoteAPI;
import com.galvavik.core.api.client.NettyMonitorRemoteAPI;
import com.galvavik.core.api.result.InstanceResultData;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.services.api.factory.RequestFactory;
import com.galvavik.themeservice.api.client.MessageTemplateRemoteAPI;
import com.galvavik.themeservice.api.client.StyleRemoteAPI;
import com.galvavik.themeservice.api.resolver.HTMLMessageFormat;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.galvavik.themeservice.api.resolver.ResourceProvider;
import com.galvavik.themeservice.domain.MessageTemplateDef;
import com.galvavik.themeservice.domain.StyleDef;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the backend replacement on a free port, calls the library's remote APIs, prints what comes back. */
public class GalvavikExample {

    public static void main(String[] args) {
        BackendServer server = BackendServer.start(0);
        ExecutorService loads = Executors.newSingleThreadExecutor();
        try {
            String base = "http://127.0.0.1:" + server.port() + GalvavikRoutes.PREFIX + "/";
            APIContext context = new APIContext();
            context.setAppId(GalvavikRoutes.APP_ID);
            context.setAppSecurity(GalvavikRoutes.APP_SECURITY);
            RequestFactory factory = new RequestFactory();
            StyleRemoteAPI styleAPI = new StyleRemoteAPI();
            styleAPI.init(factory, base, context);
            MessageTemplateRemoteAPI templateAPI = new MessageTemplateRemoteAPI();
            templateAPI.init(factory, base, context);
            InstanceRemoteAPI instanceAPI = new InstanceRemoteAPI();
            instanceAPI.init(factory, base, context);
            NettyMonitorRemoteAPI monitorAPI = new NettyMonitorRemoteAPI();
            monitorAPI.init(factory, base, context);

            // 1. a remote call through the API class
            for (StyleDef s : styleAPI.getStyleDefs()) {
                System.out.println("style " + s.getId() + " " + s.getName() + "/" + s.getTheme() + " " + s.getFontColor());
            }
            System.out.println("monitor ok: " + monitorAPI.checkStatus());

            // 2. cached reads: each table is loaded once through its loader, then read from the cache
            CacheEntry<String, MessageTemplateDef> templates = new CacheEntry<>(loads, () -> {
                Map<String, MessageTemplateDef> byKey = new HashMap<>();
                for (MessageTemplateDef def : templateAPI.getMessageTemplateDefs()) {
                    byKey.put(def.getMessageKey(), def);
                }
                return byKey;
            });
            CacheEntry<String, StyleDef> styles = new CacheEntry<>(loads, () -> {
                Map<String, StyleDef> byName = new HashMap<>();
                for (StyleDef def : styleAPI.getStyleDefs()) {
                    byName.put(def.getName() + "/" + def.getTheme(), def);
                }
                return byName;
            });

            // 3. messages resolved by MessageResolver with a small ResourceProvider over the caches
            MessageResolver resolver = new MessageResolver();
            resolver.setResourceProvider(new CachedResourceProvider(templates, styles));
            Map<String, Object> values = new HashMap<>();
            values.put("nickname", "Alice");
            values.put("fnickname", "Bob");
            values.put("giftName", "玫瑰");
            values.put("count", 3);
            for (String key : new String[]{"room.gift", "room.enter"}) {
                ResolvedMessage message = resolver.resolve(key, values);
                StringBuilder texts = new StringBuilder();
                for (ResolvedMessage.Fragment f : message.getFragments()) {
                    texts.append('[').append(f.getValue()).append(']');
                }
                System.out.println(key + " -> " + message.getRegion() + " " + texts);
                System.out.println("  html: " + new HTMLMessageFormat().format(message));
            }

            // what the server counted: the two resolved messages loaded each table once
            InstanceResultData info = instanceAPI.getInstanceInfo();
            for (InstanceResultData.PathInfo p : info.getModules().get(0).getPaths()) {
                System.out.println("requests " + p.getMethod() + " " + p.getUrl() + ": " + p.getReqCount());
            }
        } finally {
            loads.shutdown();
            server.stop();
        }
    }

    /**
     * Answers the resolver's keys from the caches: {"res":"messageTemplates","cons":{"messageKey":k}}
     * and {"res":"styles","cons":{"name":n,"theme":t}}; "$name" is filled in from the values map; any
     * other text is itself.
     */
    static class CachedResourceProvider implements ResourceProvider {

        private static final Pattern PARAM = Pattern.compile("\\$(\\w+)");

        private final CacheEntry<String, MessageTemplateDef> templates;
        private final CacheEntry<String, StyleDef> styles;

        CachedResourceProvider(CacheEntry<String, MessageTemplateDef> templates, CacheEntry<String, StyleDef> styles) {
            this.templates = templates;
            this.styles = styles;
        }

        @Override
        public List<? extends Object> getResource(String key, Object context) {
            if (key == null) {
                return null;
            }
            Matcher m = PARAM.matcher(key);
            StringBuffer filled = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(filled, Matcher.quoteReplacement(String.valueOf(((Map<?, ?>) context).get(m.group(1)))));
            }
            m.appendTail(filled);
            return Collections.singletonList(getResource(filled.toString()));
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object getResource(String key) {
            Map<String, Object> ref = key.startsWith("{") ? JsonUtil.fromJson(key, Map.class) : null;
            if (ref == null || !(ref.get("cons") instanceof Map)) {
                return key;
            }
            Map<String, Object> cons = (Map<String, Object>) ref.get("cons");
            if ("messageTemplates".equals(ref.get("res"))) {
                return templates.get(String.valueOf(cons.get("messageKey")));
            }
            if ("styles".equals(ref.get("res"))) {
                return styles.get(cons.get("name") + "/" + cons.get("theme"));
            }
            return null;
        }
    }
}
