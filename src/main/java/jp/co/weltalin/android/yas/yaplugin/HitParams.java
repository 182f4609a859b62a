package jp.co.weltalin.android.yas.yaplugin;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * YASプラグインの HitParams
 * ユーザーがここで指定したデータはそのまま分析基盤に送信されるようになっています。
 */
public class HitParams {
	/** カスタムパラメタ */
	private final Map customParams;
	private final String cps;
	private final String cpn;
	private final String cpm;
	private final String cpk;
	private final String cpc;

	/** 商品のリスト. */
	private final ArrayList items;

	/** 商品に関連するイベント開催あるいは利用シーンの名称. */
	private final String itemName;
	/** 商品のリストを表す名称 */
	private final String itemListName;
	/** コンバージョン獲得に寄与したキャンペーン、メールの名称. */
	private final String campaignName;
	/** キャンペーンやメールなどプロモーションの有無を表す管理バージョン */
	private final Integer campaignVersion;

	/**
	      * コンストラクタ
	      * @param customParams カスタムパラメタ
	      * @param cps 企画・キャンペーンのソースコード
	      * @param cpn キャンペーンの名称または番号
	      * @param cpm キャンペーンの媒体
	      * @param cpk キャンペーンのキーワード
	      * @param cpc キャンペーンのコンテンツ
	      * @param items 商品のリスト
	      * @param itemName 商品に関連するイベント開催あるいは利用シーンの名称
	      * @param itemListName 商品のリストを表す名称
	      * @param campaignName コンバージョン獲得に寄与したキャンペーン、メールの名称
	      * @param campaignVersion キャンペーンやメールなどプロモーションの有無を表す管理バージョン
	      */
	private HitParams(Map customParams, String cps, String cpn, String cpm, String cpk, String cpc, ArrayList items, String itemName, String itemListName, String campaignName, Integer campaignVersion) {
		// The builder's map and list are stored by reference, not copied, so calling
		// addCustomParam or editing the item list after build() also changes this instance.
		this.customParams = customParams;
		this.cps = cps;
		this.cpn = cpn;
		this.cpm = cpm;
		this.cpk = cpk;
		this.cpc = cpc;

		this.items = items;
		this.itemName = itemName;
		this.itemListName = itemListName;
		this.campaignName = campaignName;
		this.campaignVersion = campaignVersion;
	}

	/**
	 * キャンペーンのコンテンツ
	 * @return キャンペーンのコンテンツ
	 */
	public String getCpc() {
		return cpc;
	}

	/**
	 * キャンペーンのキーワード
	 * @return キャンペーンのキーワード
	 */
	public String getCpk() {
		return cpk;
	}

	/**
	 * キャンペーンの媒体
	 * @return キャンペーンの媒体
	 */
	public String getCpm() {
		return cpm;
	}

	/**
	 * キャンペーンの名称または番号
	 * @return キャンペーンの名称または番号
	 */
	public String getCpn() {
		return cpn;
	}

	/**
	 * 企画・キャンペーンのソースコード
	 * @return 企画・キャンペーンのソースコード
	 */
	public String getCps() {
		return cps;
	}

	/**
	 * コンバージョン獲得に寄与したキャンペーン、メールの名称
	 * @return コンバージョン獲得に寄与したキャンペーン、メールの名称
	 */
	public String getCampaignName() {
		return campaignName;
	}

	/**
	 * キャンペーンやメールなどプロモーションの有無を表す管理バージョン
	 * @return キャンペーンやメールなどプロモーションの有無を表す管理バージョン
	 */
	public Integer getCampaignVersion() {
		return campaignVersion;
	}

	/**
	 * カスタムパラメタ
	 * @return カスタムパラメタ
	 */
	public Map<String, String> getCustomParams() {
		// Never null when built by HitParamsBuilder, because the builder starts with an empty map
		// and has no setter that replaces it. The senders iterate it without a null check.
		return customParams;
	}

	/**
	 * 商品のリストを表す名称
	 * @return 商品のリストを表す名称
	 */
	public String getItemListName() {
		return itemListName;
	}

	/**
	 * 商品に関連するイベント開催あるいは利用シーンの名称
	 * @return 商品に関連するイベント開催あるいは利用シーンの名称
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * 商品のリストの情報
	 * @return 商品のリストの情報
	 */
	public ArrayList<Object> getItems() {
		// May be null if setItemInfo was given null, so callers must check before use.
		return items;
	}

	/**
	 * HitParams を生成する際に使う Builder
	 */
	public static class HitParamsBuilder {
		/**
		 * カスタムパラメタ
		 */
		private Map customParams;
		/**
		 * キャンペーンのソースコード
		 */
		private String cptS;
		/**
		 * キャンペーンの名称または番号
		 */
		private String cptN;
		/**
		 * キャンペーンの媒体
		 */
		private String cptM;
		/**
		 * キャンペーンのキーワード
		 */
		private String cptK;
		/**
		 *  キャンペーンのコンテンツ
		 */
		private String cptC;

		/**
		 * 商品のリスト
		 */
		private ArrayList items;
		/**
		 * 商品に関連するイベント開催あるいは利用シーンの名称、
		 */
		private String itemName;
		/**
		 * 商品のリストを表す名称
		 */
		private String itemListName;
		/**
		 * コンバージョン獲得に寄与したキャンペーン、メールの名称
		 */
		private String campaignName;
		/**
		 * キャンペーンやメールなどプロモーションの有無を表す管理バージョン
		 */
		private Integer campaignVersion;

		/**
		 * ビルダーの実例を初期化します．
		 */
		public HitParamsBuilder(){
			// Both start empty so that an unused builder yields an empty map and list rather than
			// null.
			customParams = new HashMap();
			items = new ArrayList();
		}

		/**
		 * URLエンコードされた文字列をデコードする関数（UTF-8 エンコーディングをサポート）
		 * @param encodeStr デコードするURLエンコードされた文字列
		 * @return URLデコードされた文字列
		 */
		private String decodeUrl(String encodeStr) {
			if (encodeStr == null) {
				return null;
			}
			try {
				// A plus sign decodes to a space, and each %XX sequence decodes as UTF-8.
				return URLDecoder.decode(encodeStr, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 をサポートしていない場合でもエラーにしない
				YaLog.logError("デコードできません");
			} catch (IllegalArgumentException e) {
				// 不正なエスケープ文字列が含まれる場合でもエラーにしない
				YaLog.logError("デコードできません");
			}
			// Reached only when UTF-8 is unsupported or the value holds an invalid escape; the
			// field then ends up null, the same as a missing parameter.
			return null;
		}

		/**
		 * 構成された HitParams のインスタンスを戻します。
		 * @return 構成された HitParams のインスタンス
		 */
		public HitParams build() {
			return new HitParams(customParams, cptS, cptN, cptM, cptK, cptC, items, itemName, itemListName, campaignName, campaignVersion);
		}

		/**
		 * カスタムパラメタを追加します
		 * @param id カスタムパラメタの番号
		 * @param value カスタムパラメタの値
		 * @return ユーザーが定義したビルダー
		 */
		public HitParamsBuilder addCustomParam(int id, String value) {
			// Keys are "cud" plus the number, e.g. id 3 gives "cud3". Adding the same id again
			// overwrites the earlier value.
			customParams.put("cud" + id, value);
			return this;
		}
		/**
		 * 商品に関連するイベント開催あるいは利用シーンの情報を指定する。セットされるインスタンス変数の内容はイベントを送信する際にそのまま使われます。
		 * @param items 商品のリスト
		 * @param itemName 商品に関連するイベント開催あるいは利用シーンの名称
		 * @param itemListName 商品のリストを表す名称
		 * @param campaignName コンバージョン獲得に寄与したキャンペーン、メールの名称
		 * @param campaignVersion キャンペーンやメールなどプロモーションの有無を表す管理バージョン
		 * @return ビルダー
		 */
		public HitParamsBuilder setItemInfo(ArrayList<Object> items, String itemName, String itemListName, String campaignName, Integer campaignVersion) {
			// Replaces the list rather than appending to it, and a null list is accepted.
			this.items = items;
			this.itemName = itemName;
			this.itemListName = itemListName;
			this.campaignName = campaignName;
			this.campaignVersion = campaignVersion;
			return this;
		}

		/**
		 * キャンペーン URL をパーズしてインスタンス変数に保存します。
		 * cpt_s, cpt_n, cpt_m, cpt_k, cpt_c 等のパラメタを抜き出し、 YAS 向けのパラメタ名に変換して保存します。
		 * @param url キャンペーンURL
		 * @return ビルダー
		 */
		public HitParamsBuilder parseCampaign(String url) {
			// A null or empty URL leaves any campaign values from an earlier call unchanged.
			if (url == null || url.isEmpty()) {
				return this;
			}

			String query = extractQuery(url);
			if (query == null) {
				// encodedQuery を解析できない場合
				return this;
			}

			Map paramMap = parseQuery(query);
			if (paramMap == null) {
				// key-value の解析に何らかのエラーが発生した場合
				return this;
			}

			// Every successful parse rewrites all five fields. A key absent from this URL sets its
			// field to null, even if an earlier URL had set it.
			this.cptS = decodeUrl((String)paramMap.get("cpt_s"));
			this.cptN = decodeUrl((String)paramMap.get("cpt_n"));
			this.cptM = decodeUrl((String)paramMap.get("cpt_m"));
			this.cptK = decodeUrl((String)paramMap.get("cpt_k"));
			this.cptC = decodeUrl((String)paramMap.get("cpt_c"));
			return this;
		}

		/**
		 * Url クエリを解析し、キーと値からなるマップを作ります。
		 * クエリが空の場合や分割結果が 0 件の場合には null を返します。
		 * @param query 解析するクエリ
		 * @return 解析されたクエリに含まれたキーと値からなるマップ
		 */
		private Map parseQuery(String query){
			Map<String, String> paramMap = new HashMap();
			if(query == null || query.isEmpty()){
				return null;
			}
			// String.split drops trailing empty strings, so a query made only of "&" characters
			// yields zero entries and is treated as unparseable.
			String[] keyValues = query.split("&");
			if(keyValues.length == 0){
				return null;
			}

			for(String keyValue: keyValues){
				// The -1 limit keeps an empty value, so "cpt_s=" is stored as an empty string. A
				// pair with no "=" or with more than one "=" is skipped, and a repeated key keeps
				// its last value.
				String[] keyValueArray = keyValue.split("=",-1);
				if(keyValueArray.length == 2){
					paramMap.put(keyValueArray[0], keyValueArray[1]);
				}
			}

			return paramMap;
		}

		/**
		 * Url からクエリを抜き出す。
		 * クエリが存在しない、もしくはクエリの長さが 0 の場合は null を返します。
		 * @param url クエリを抜き出す Url
		 * @return encodedQuery
		 */
		private String extractQuery(String url){
			Uri uri;
			String query = null;
			try{
				uri = Uri.parse(url);
			}catch(NullPointerException e){
				return query;
			}

			// The query is kept encoded so that splitting on "&" and "=" happens before decoding.
			// An encoded %26 or %3D inside a value stays part of that value.
			query = uri.getEncodedQuery();
			if(query != null && !query.isEmpty()){
				return query;
			}else{
				return null;
			}
		}
	}

	/**
	 * 分析基盤に送信する商品
	 */
	public static class ItemBuilder {
		/** 商品ID */
		private String itemId = null;

		/** 消費者状態 */
		private String state = null;

		/** 商品名 */
		private String itemName = null;

		/** 商品カテゴリ1 */
		private String category1 = null;

		/** 商品カテゴリ2 */
		private String category2 = null;

		/** 商品カテゴリ3 */
		private String category3 = null;

		/** 商品カテゴリ4 */
		private String category4 = null;

		/** 商品カテゴリ5 */
		private String category5 = null;

		/** 商品のブランド */
		private String brand = null;

		/** 商品のバリエーション */
		private String variant = null;

		/** 商品の単価 */
		private Integer price = null;

		/** 商品の購入数 */
		private Integer quantity = null;

		/** 割引率・クーポン金額 */
		private Integer discount = null;

		/** 商品の位置 */
		private Integer position = null;

		/** 消費者が選択した都道府県 */
		private String province = null;

		/** 商品タイプ */
		private String itemType = null;

		/** 追加情報 */
		private Map extraInfo;

		/**
		 * @return 商品の情報を格納した Map
		 */
		public Map<String, Object> toMap() {
			// LinkedHashMap keeps insertion order, so the item always serializes as id, name,
			// type, brand and so on in the order below. Null fields are left out entirely.
			Map<String, Object> item = new LinkedHashMap<String, Object>();

			if (itemId != null) {
				item.put("id", itemId);
			}
			if (itemName != null) {
				item.put("name", itemName);
			}
			if (itemType != null) {
				item.put("type", itemType);
			}
			if (brand != null) {
				item.put("brand", brand);
			}
			if (category1 != null) {
				item.put("cat1", category1);
			}
			if (category2 != null) {
				item.put("cat2", category2);
			}
			if (category3 != null) {
				item.put("cat3", category3);
			}
			if (category4 != null) {
				item.put("cat4", category4);
			}
			if (category5 != null) {
				item.put("cat5", category5);
			}
			if (price != null) {
				item.put("price", price);
			}
			if (discount != null) {
				item.put("disc", discount);
			}
			if (quantity != null) {
				item.put("qty", quantity);
			}
			if (variant != null) {
				item.put("var", variant);
			}
			if (position != null) {
				item.put("pos", position);
			}
			if (province != null) {
				item.put("prov", province);
			}
			if (state != null) {
				item.put("state", state);
			}
			if (extraInfo != null) {
				item.put("exinfo", extraInfo);
			}
			return item;
		}

		/**
		 * @param category1 商品カテゴリ1を指定
		 */
		public void setCategory1(String category1) {
			this.category1 = category1;
		}

		/**
		 * @param category2 商品カテゴリ2を指定
		 */
		public void setCategory2(String category2) {
			this.category2 = category2;
		}

		/**
		 * @param category3 商品カテゴリ3を指定
		 */
		public void setCategory3(String category3) {
			this.category3 = category3;
		}

		/**
		 * @param id 商品IDを指定
		 */
		public void setId(String id) {
			this.itemId = id;
		}

		/**
		 * @param state 消費者状態を指定
		 */
		public void setState(String state) {
			this.state = state;
		}

		/**
		 * @param type 商品タイプを指定
		 */
		public void setType(String type) {
			this.itemType = type;
		}
	}
}
