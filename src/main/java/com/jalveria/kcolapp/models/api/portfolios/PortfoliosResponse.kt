/*
 * Gson shapes for the portfolio calls: the list of portfolios, and the equipment numbers of one
 * portfolio picked by its portfolioId.
 */
package com.jalveria.kcolapp.models.api.portfolios

/**
 * GET portfolios. JSON: {"portfolios": [{"portfolioId": "P1", "name": "North region"}]}.
 */
data class PortfoliosResponse(val portfolios: List<Portfolio>?)

/**
 * Both fields are nullable, so an absent key stays null.
 */
data class Portfolio(
    val portfolioId: String?,
    val name: String?
)

/**
 * GET portfolios/{id}/equipment: the equipment numbers in the portfolio, as in Equipments ids. JSON:
 * {"equipmentNumbers": ["41234567"]}.
 */
data class PortfolioEquipmentResponse(val equipmentNumbers: List<String>?)
