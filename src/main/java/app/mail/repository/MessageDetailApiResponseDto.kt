package app.mail.repository

import app.mail.dto.AssortmentMessageDto
import app.mail.dto.CollaborationInfoDto
import app.mail.dto.IconImageDto
import app.mail.dto.InboxServicesDto
import app.mail.dto.MessageFlagInfoDto
import app.mail.dto.MessageInfoDto
import app.mail.dto.MessageSubInfoDto
import app.mail.dto.PartDto

/**
 * 메일 상세 정보를 담는 Dto 클래스
 *
 * @property uid 메일의 UID
 * @property messageInfoDto 메일 상세정보
 * @property messageSubInfoDto 메일 세부항목 정보
 * @property messageFlagInfoDto 메일 플래그 정보
 * @property inboxServicesDtos 메일의 받은편지함 서비스 정보
 * @property iconImageDtos 메일 아이콘 정보
 * @property partDtos 메일의 파트 목록
 * @property addressDto 메일의 주소 관련 정보
 * @property assortmentMessageDto 메일 분류함 서비스 정보
 */
data class MessageDetailApiResponseDtoItems(
    val uid: String,
    val messageInfoDto: MessageInfoDto,
    val messageSubInfoDto: MessageSubInfoDto,
    val messageFlagInfoDto: MessageFlagInfoDto,
    val inboxServicesDtos: List<InboxServicesDto>,
    val iconImageDtos: List<IconImageDto>,
    val partDtos: List<PartDto>,
    val addressDto: MessageDetailAddressesDtos,
    val assortmentMessageDto: AssortmentMessageDto?,
    val collaborationInfoDtos: List<CollaborationInfoDto>?,
)
