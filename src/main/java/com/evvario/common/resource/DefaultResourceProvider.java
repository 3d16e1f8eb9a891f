/*
 * Serves app resource lookups from a JSON table of named row lists plus a version and a locale.
 * The table comes from a cache file in the app cache dir, which is seeded from the bundled
 * resources/resources.json asset when missing or empty. Server data from getRsData is merged in by
 * refresh and written back to the cache. getResource parses a brace-wrapped JSON key into a
 * ResourceKey, gets or builds an Index for its list and sorted condition fields, and returns the
 * matching row or one of its values. refresh and initResourceData replace indexes after changing
 * the table so that indexes are rebuilt.
 */
package com.evvario.common.resource;

import android.content.Context;
import android.text.TextUtils;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.ResourceProvider;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvario.common.manager.CommonRequestManager;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.FileUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultResourceProvider implements ResourceProvider {
	public static DefaultResourceProvider instance;
	public final String fileName = "resources/resources.json";
	/**
	 * Needs EvvaRioApp's instance to exist when this object is constructed.
	 */
	public String catchPath = EvvaRioApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "resourcesdata.txt";;
	/**
	 * Starts empty, so dataLists stays null until a load or merge fills it.
	 */
	public ResourceData resourceMap = new ResourceData();
	/**
	 * Cache of built indexes keyed by index name; it is replaced, not edited, when the table
	 * changes.
	 */
	public Map<String, Index> indexes = new HashMap<String, Index>();
	
	/**
	 * Keys each row of the named list by "_" plus each index field's value, in sorted field order.
	 * This matches ResourceKey.getVKey, so a row {id:5,type:1} under fields [id,type] is stored at
	 * "_5_1". A missing field gives "_null", and rows with equal keys keep the last one. A missing
	 * list yields an empty index, which getIndex still caches.
	 */
	private Index buildIndex(String indexName, ResourceKey resourceKey) {
		Index index = new Index(indexName);
		List<Map<String, Object>> resourceValues = resourceMap.getResourceValues(resourceKey.getResourceListName());
		List<String> ixFields = resourceKey.getIndexFields();
		
		if (resourceValues == null)
			return index;
		
		for (Map<String, Object> cv : resourceValues) {
			StringBuilder builder = new StringBuilder();
			
			for (String key : ixFields) {
				builder.append("_");
				builder.append(cv.get(key));
			}
			
			index.put(builder.toString(), cv);
		}
		
		return index;
	}
	
	public static DefaultResourceProvider getInstance() {
		if (instance == null)
			instance = new DefaultResourceProvider();
		return instance;
	}
	
	/**
	 * Reads key from a Map target, or from a field declared on the target's own class. A list
	 * value becomes a list of strings and any other value a one-element list. A missing or
	 * unreadable value gives a list holding one empty string.
	 */
	private List<String> getProperty(String key, Object target) {
		Object value = null;
		
		if (target instanceof Map) {
			value = ((Map<?, ?>)target).get(key);
		} else {
			try {
				Field f = target.getClass().getDeclaredField(key);
				if (f == null)
					return null;
				f.setAccessible(true);
				value = f.get(target);
			} catch (Exception e) {}
		}

		if (value instanceof List) {
			List<String> list = new ArrayList<String>();
			for (Object v : (List<?>)value)
				list.add(v.toString());

			return list;
		}
		
		return Arrays.asList(value == null ? "" : value.toString());
	}
	
	private void initResourceData(String str) {
		ResourceData resourceData = JsonUtil.fromJson(str, ResourceData.class);
		this.resourceMap = new ResourceData();
		resourceMap.addAll(resourceData);
		this.indexes = new HashMap<String, DefaultResourceProvider.Index>();
	}
	
	/**
	 * True only for non-empty text that parses as a JSON object; an array or plain text gives
	 * false.
	 */
	private boolean isJsonCorrect(String str){
		try {
			if(TextUtils.isEmpty(str)){
				return false;
			}
			new JSONObject(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	private void refreshFile(String str){
		File file = new File(catchPath);
		if (file.exists()) {
			file.delete();
		}
		FileUtil.saveStrToFile(catchPath, str);
	}
	
	private void saveRsToFileFromAssets(){
		String str = FileUtil.getAssertData(fileName);
		FileUtil.saveStrToFile(catchPath, str);
	}
	
	/**
	 * Reads the cache file at catchPath, joining lines with no separator. On error it returns
	 * whatever was read so far, which may be empty.
	 */
	public String getFileFromSD(){
		String result = "";  
        try (FileInputStream f = new FileInputStream(catchPath);  
            BufferedReader bis = new BufferedReader(new InputStreamReader(f))) {  
            String line = "";  
            while ((line = bis.readLine()) != null) {  
                result += line;  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return result;  
	}
	
	/**
	 * Builds an index on the first use of its name and reuses it until indexes is replaced.
	 */
	public Index getIndex(ResourceKey resourceKey) {
		String indexName = resourceKey.getIndexName();
		Index index = indexes.get(indexName);
		
		if (index == null) {
			index = buildIndex(indexName, resourceKey);
			indexes.put(index.getIndexName(), index);
		}
		
		return index;
	}
	
	public String getJson(Context context) {
		StringBuilder buf = new StringBuilder();
		try (InputStream json = context.getAssets().open(fileName);
			BufferedReader in =
					new BufferedReader(new InputStreamReader(json))) {
			String str;

			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return buf.toString();
	}

	@Override
	public Object getResource(String key) {
		String trimKey = key.trim();
		
		// A key not wrapped in braces, or one that doesn't parse to a ResourceKey with res and
		// cons, comes back unchanged as plain text.
		if (!trimKey.startsWith("{") || !trimKey.endsWith("}"))
			return key;		

		ResourceKey resourceKey = ResourceKey.of(key);
		
		if (resourceKey == null)
			return key;

		// Example: {"res":"items","cons":{"id":3},"property":"name"} uses index "items_id" and row
		// key "_3", then returns that row's name value. No matching row gives null, and no
		// property gives the whole row map.
		Index index = getIndex(resourceKey);
		Map<String, Object> vs = index.get(resourceKey.getVKey());
		
		if (vs == null)
			return null;
		
		if (resourceKey.getProperty() == null)
			return vs;	
		
		return vs.get(resourceKey.getProperty());
	}

	@Override
	public List<Object> getResource(String keyWithTemplate, Object target) {
		if (keyWithTemplate == null)
			return null;
		
		Set<String> ps = new HashSet<String>();
		Matcher matcher = Pattern.compile("\\$(\\w+)").matcher(keyWithTemplate);
		
		while (matcher.find())
			ps.add(matcher.group(1));
		
		List<List<String>> itemList = new ArrayList<List<String>>();
		int last = 0;
		itemList.add(Arrays.asList(keyWithTemplate));
		
		// Each distinct placeholder multiplies the candidates: with $id values [1,2] and a $lang
		// value [en], one template becomes two keys. itemList.get(last) holds the latest round,
		// and an empty value list leaves no keys, so the result is empty. Rounds follow HashSet
		// order, so the result order need not follow the template.
		for (String k : ps) {
			List<String> pv = getProperty(k, target);
			List<String> nv = new ArrayList<String>();
			
			for (String v : pv) {
				for (String old : itemList.get(last)) {
					String nk = old.replace("$" + k, v == null ? "null" : v);
					nv.add(nk);
				}
			}
			
			itemList.add(nv);
			last++;
		}
		
		List<Object> retVList = new ArrayList<Object>();
		
		for (String key : itemList.get(last)) {
			Object resource;
			String trimKey = key.trim();
			
			// Only expanded strings that form a valid resource key are looked up; the rest are
			// returned as they are.
			if (trimKey.startsWith("{") && trimKey.endsWith("}") && ResourceKey.of(key) != null)
				resource = getResource(key);	
			else
				resource = key;
						
			retVList.add(resource);
		}
		
		return retVList;
	}
	
	public ResourceData getResourceMap() {
		return resourceMap;
	}
	
	/**
	 * Only a non-empty response is merged into the table and the cache. The caller's callback gets
	 * the raw response in every case.
	 */
	public void getRsData(int rsMode, int rsVersion,final GetDataCallBack getDataCallBack) {
		CommonRequestManager.getRsData(rsMode, rsVersion, new GetDataCallBack() {
			@Override
			public void callBackData(String str) {

				if (!TextUtils.isEmpty(str)) {
					File file = new File(catchPath);
					if (!file.exists() || file.length() <= 0) {
						file.delete();
					}
					refresh(str);
				}
				
				getDataCallBack.callBackData(str);
			}
		});
	}
	
	public void getRsVersion(GetVersionCallBack getVersionCallBack) {
		CommonRequestManager.getResVersion(getVersionCallBack);
	}
	
	/**
	 * Returns at once if a table is already loaded. Otherwise it prefers a non-empty cache file,
	 * or else copies the bundled asset into the cache and parses that text.
	 */
	public void loadResourToMap(Context context) {
		if(this.resourceMap.getDataLists() != null) return;
		File file = new File(catchPath);
		String resourceStr;
		
		if (file.exists() && file.length() > 0)
			resourceStr = getFileFromSD();
		else
			resourceStr = saveRsToFileFromAssest(context);
		
		ResourceData resourceData = JsonUtil.fromJson(resourceStr, ResourceData.class);
		resourceMap.addAll(resourceData);
	}
	
	/**
	 * Merges by list name: an incoming list replaces a list of the same name and other lists stay.
	 * Version and locale take the incoming values. The merged table is rewritten to the cache, and
	 * then indexes are dropped so that lookups rebuild from the new rows.
	 */
	public void refresh(String json) {
		ResourceData resourceData = JsonUtil.fromJson(json, ResourceData.class);
		resourceMap.addAll(resourceData);
		
		refreshFile(JsonUtil.toJson(resourceMap));
		
		this.indexes = new HashMap<String, DefaultResourceProvider.Index>();
	}
	
	/**
	 * Seeds the cache from assets if it is missing or empty. Returns its locale field, or an empty
	 * string when the field is missing or the text isn't a JSON object.
	 */
	public String refreshAndgetCountry(){
		File file = new File(catchPath);
		
		if (!file.exists() || file.length() <= 0)
			saveRsToFileFromAssets();
		
		String str = getFileFromSD();
		String country = "";
		
		try {
			JSONObject json = new JSONObject(str);
			country = json.optString("locale");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return country;
	}
	
	/**
	 * Loads the cache into the table when it holds a JSON object. Otherwise it reads the version
	 * from the bundled asset without loading it. Returns 0 when the version is missing or
	 * unparsable.
	 */
	public int refreshAndgetVersion(){
		File file = new File(catchPath);
		
		if (!file.exists() || file.length() <= 0)
			saveRsToFileFromAssets();
		
		String str = getFileFromSD();
		
		if (isJsonCorrect(str))
			initResourceData(str);
		else
			str = FileUtil.getAssertData(fileName);
		
		int version = 0;
		
		try {
			JSONObject json = new JSONObject(str);
			version = json.optInt("version");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return version;
	}
	
	/**
	 * Appends the text plus CRLF, creating folders and the file as needed. Its only caller,
	 * saveRsToFileFromAssest, is reached from loadResourToMap just when the cache is absent or
	 * empty, so the file ends up holding only this text.
	 */
	public void saveRsToFile(String str){
		FileWriter fw = null;
		try {
			File file = new File(catchPath);
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			if (!file.exists()) {
				file.createNewFile();
			}
			fw = new FileWriter(catchPath, true);
			fw.write(str + "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public String saveRsToFileFromAssest(Context context) {
		String str = getJson(context);
		saveRsToFile(str);
		return str;
	}
	
	public void switchRsModeAsync(int rsMode, final GetModeCallBack getModeCallBack){
	}

	public interface GetDataCallBack{
		public void callBackData(String str);
	}

	public interface GetModeCallBack {
		public void callBackSuccess(String rsData);
		public void callBackFail(String errTip);
	}

	public interface GetVersionCallBack {
		public void callBackVersion(int version);
		public void onError(Throwable throwable);
	}

	/**
	 * Maps a row key in getVKey format to its row. indexName is the list name followed by the
	 * sorted condition field names.
	 */
	public static class Index extends HashMap<String, Map<String, Object>> {
		public static final long serialVersionUID = -3257535090298314430L;
		public String indexName;
		
		public Index(String indexName) {
			super();
			this.indexName = indexName;
		}

		public String getIndexName() {
			return indexName;
		}

		public void setIndexName(String indexName) {
			this.indexName = indexName;
		}
	}
	
	public static class GiftMessage{
		public Long id;

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}
	}

	
	public static class ResourceData {
		public Map<String, List<Map<String, Object>>> dataLists;
		public Long version;
		public String locale;
		
		/**
		 * When this table is empty, it adopts the incoming map itself rather than a copy. Version
		 * and locale are overwritten even when the incoming values are null.
		 */
		public void addAll(ResourceData data) {
			if (dataLists == null)
				dataLists = data.getDataLists();
			else
				dataLists.putAll(data.getDataLists());
			
			this.setVersion(data.getVersion());
			this.setLocale(data.getLocale());
		}
		
		public Map<String, List<Map<String, Object>>> getDataLists() {
			return dataLists;
		}
		
		public String getLocale() {
			return locale;
		}
		
		public List<Map<String, Object>> getResourceValues(String name) {
			return dataLists == null ? null : dataLists.get(name);
		}

		public Long getVersion() {
			return version;
		}

		public void setDataLists(Map<String, List<Map<String, Object>>> dataLists) {
			this.dataLists = dataLists;
		}

		public void setLocale(String locale) {
			this.locale = locale;
		}

		public void setVersion(Long version) {
			this.version = version;
		}
	}
	
	/**
	 * Parsed form of a lookup key such as {"res":...,"cons":{...},"property":...}; vKey and fields
	 * are derived and cached, not read from JSON.
	 */
	public static class ResourceKey {
		@JsonProperty("res")
		public String resourceListName;
		@JsonProperty("property")
		public String property;
		@JsonProperty("cons")
		public Map<String, Object> conditions;

		@JsonIgnore
		public String vKey;
		@JsonIgnore
		public List<String> fields;
		
		/**
		 * Returns null unless parsing gives a key with both res and cons.
		 */
		public static ResourceKey of(String str) {
			ResourceKey res = JsonUtil.fromJson(str, ResourceKey.class);
			
			if (res == null || res.getResourceListName() == null || res.getConditions() == null)
				return null;
			
			return res;
		}

		public Map<String, Object> getConditions() {
			return conditions;
		}
		
		/**
		 * Sorting makes index names and row keys independent of the order of cons entries:
		 * {"b":1,"a":2} gives fields [a,b].
		 */
		public List<String> getIndexFields() {
			if (fields == null) {
				fields = new ArrayList<String>(conditions.keySet());
				Collections.sort(fields);
			}
			
			return fields;
		}
		
		public String getIndexName() {
			StringBuilder builder = new StringBuilder();
			builder.append(resourceListName);
			
			for (String key : getIndexFields()) {
				builder.append("_");
				builder.append(key);
			}
			
			return builder.toString();
		}
		
		public String getProperty() {
			return property;
		}

		public String getResourceListName() {
			return resourceListName;
		}

		/**
		 * Joins condition values in sorted field order: cons {type:1,id:5} gives "_5_1", which
		 * matches the row keys from buildIndex.
		 */
		public String getVKey() {
			if (vKey == null) {
				StringBuilder builder = new StringBuilder();
				
				for (String key : getIndexFields()) {
					builder.append("_");
					builder.append(conditions.get(key));
				}
				
				vKey = builder.toString();
			}
			
			return vKey;
		}

		public void setConditions(Map<String, Object> conditions) {
			this.conditions = conditions;
		}

		public void setProperty(String property) {
			this.property = property;
		}

		public void setResourceListName(String resourceListName) {
			this.resourceListName = resourceListName;
		}
	}
}
