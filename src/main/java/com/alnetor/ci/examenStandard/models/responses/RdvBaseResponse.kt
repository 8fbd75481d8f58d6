package com.alnetor.ci.examenStandard.models.responses

/**
 * Classe représentant une base de réponse pour la gestion des rendez-vous.
 */

class RdvBaseResponse {
}
