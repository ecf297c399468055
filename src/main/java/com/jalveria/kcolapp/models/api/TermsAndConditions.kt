/*
 * Both the wrapper's object and the terms text are nullable, so a missing text reaches readers as
 * null.
 */
package com.jalveria.kcolapp.models.api

/**
 * GET content/termsandconditions. JSON: {"termsAndConditions": {"termsOfService": "<html>...</html>"}}.
 */
data class TermsAndConditions(val termsAndConditions: TermsAndConditionsData?)

data class TermsAndConditionsData(val termsOfService: String?)
