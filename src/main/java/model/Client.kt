package model

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import membership.MembershipStatus
import java.time.LocalDate

/** A studio client (the consumer of a booking). */
data class Client(
    val membership: MembershipStatus,
    val id: String,
    val firstName: String,
    val lastName: String,
    val creationDate: String,
    val lastModifiedDateTime: String,
    val migrationCode: String,
    val unique: String,
    val homeLocation: String,
    val homeLocationUrl: String,
    val isProspect: Boolean,
    val bookableEndDate: String,
    val bookableEndDateTime: String,
    val identityUserId: IdentityUserId,
    val membershipStatuses: List<MembershipStatus>,
    val birthDate: LocalDate,
)
