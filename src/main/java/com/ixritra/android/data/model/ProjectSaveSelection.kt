package com.ixritra.android.data.model

import session.EditorSession

/** The project's slide that the open editor has selected, or null when none of its slides is. */
fun ProjectSave.selectedPage(): Slide? = slides.firstOrNull { it.id == EditorSession.selectedSlide?.id }
