/*
 * Builds the pick-a-spot ClassConfiguration from the class id and its location's site id.
 */
package mapper

import com.mindbodyonline.pickaspot.ui.param.ClassConfiguration
import entity.ClassEntity

fun ClassEntity.toClassConfiguration(isEnrollment: Boolean, isLivestream: Boolean): ClassConfiguration =
    ClassConfiguration(id, location.siteId, isEnrollment, isLivestream)
