/*
 * Holds a list of textbook terms beside a list of textbook grades.
 */
package com.ximalaya.ting.kid.domain.model.column

data class AllTextBookGradeAndTerm(
        val terms: List<TextBookTerm>,
        val grades: List<TextBookGrade>
)
