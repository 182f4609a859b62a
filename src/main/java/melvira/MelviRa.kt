package melvira

import app.appeal.FolderDataModel

/**
 * ローカル下書きのデータ。
 *
 * @property base LocalDraftのベースデータ
 * @property addresses 送信先アドレス
 * @property initialAddresses 初期の送信先アドレス
 * @property attachments 添付ファイルのデータ
 * @property folderDataModel フォルダのデータ
 */
data class MelviRa(
    val base: MelviRaBase,
    val addresses: List<RecipientEntry.Address>,
    val initialAddresses: List<RecipientEntry.InitialAddress>,
    val attachments: List<MelviRaAttachment>,
    val folderDataModel: FolderDataModel?
)
