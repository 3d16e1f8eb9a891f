/*
 * Declares create, update by id, fetch by id and list operations for style definitions. The
 * annotation binds them to the Theme module, with StyleRemoteAPI as the remote implementation.
 */
package com.galvavik.themeservice.api;

import com.galvavik.core.api.annotations.ServiceAPI;
import com.galvavik.themeservice.api.client.StyleRemoteAPI;
import com.galvavik.themeservice.domain.StyleDef;

import java.util.List;

@ServiceAPI(moduleKey="Theme", remoteAPI=StyleRemoteAPI.class)
public interface StyleAPI {
	public StyleDef createStyleDef(StyleDef styleDef);
	public StyleDef updateSyleDef(Long styleDefID, StyleDef styleDef);
	public StyleDef getStyleDef(Long styleDefID);
	public List<StyleDef> getStyleDefs();
}
