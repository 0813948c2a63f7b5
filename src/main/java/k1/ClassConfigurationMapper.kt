package k1

import com.mindbodyonline.pickaspot.ui.param.ClassConfiguration
import i1.ClassEntity

fun ClassEntity.toClassConfiguration(isEnrollment: Boolean, isLivestream: Boolean): ClassConfiguration =
    ClassConfiguration(id, location.siteId, isEnrollment, isLivestream)
