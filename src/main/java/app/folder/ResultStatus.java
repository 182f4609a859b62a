package app.folder;

/**
 * 結果ステータス表要素
 * 
 *
 */
public enum ResultStatus
{
	/**
	 * Numbers and names must stay unique, because the lookups below return the first match.
	 * Success and in-progress are zero or positive; failure states are negative.
	 */
	PROCESSING(0, "PROCESSING"),
	SUCCESS(1, "SUCCESS"),
	FAILED(-1, "FAILED"),
	ERROR(-2, "ERROR"),
	UNREGISTERED(-100, "UNREGISTERED"),
	;
	// 結果ステータス番号
	private int number;
	// 結果ステータス文字列
	private String name;

	/**
	 * コンストラクタ
	 * 
	 * @param number 結果ステータス番号
	 * @param name 結果ステータス文字列
	 */
	ResultStatus(int number, String name)
	{
		this.number = number;
		this.name = name;
	}
	
	
	/**
	 * 本メソッド
	 * 結果ステータスの番号から同じ番号をもつ結果ステータスを返す。
	 * 該当が無い場合には、nullを返す。
	 * 
	 * @param number 結果ステータス番号
	 * @return 同じ番号をもつ結果ステータス
	 */
	public static ResultStatus fromNumber(int number)
	{
		// 番号で検索、発見したらこれを返す。
		for (ResultStatus status : values())
		{
			if (status.getNumber() == number)
			{
				return status;
			}
		}
		// 発見できなかったので、null
		return null;
	}
	
	
	/**
	 * 本メソッド
	 * 引数で指定した文字列と、結果ステータスの文字列が一致する同じものを
	 * 返す。該当が無い場合には、nullを返す。
	 * 
	 * @param name 結果ステータス文字列
	 * @return 同じ文字列の結果ステータス
	 */
	public static ResultStatus fromName(String name)
	{
		// 文字列で検索、発見したらこれを返す。
		for (ResultStatus status : values())
		{
			// Comparison is case-sensitive, so "success" returns null. A null argument also
			// returns null.
			if (status.getName().equals(name))
			{
				return status;
			}
		}
		// 発見できなかったので、null
		return null;
	}


	/**
	 * 結果ステータス番号取得メソッド
	 * 
	 * @return 結果ステータス番号
	 */
	public int getNumber()
	{
		return number;
	}


	/**
	 * 結果ステータス文字列取得メソッド
	 * 
	 * @return 結果ステータス文字列
	 */
	public String getName()
	{
		return name;
	}

}
