package app.mail.repository

import app.mail.dto.AssortmentFolderDto
import app.mail.dto.FolderDto

/**
 * @param folderDtoList 폴더 리스트
 * @param assortmentFolderDtoList 폴더에 포함된 분류 폴더들의 리스트
 */
data class FolderApiResponseDtoItems(
    val folderDtoList: List<FolderDto>? = null,
    val assortmentFolderDtoList: List<List<AssortmentFolderDto>>? = null,
)
