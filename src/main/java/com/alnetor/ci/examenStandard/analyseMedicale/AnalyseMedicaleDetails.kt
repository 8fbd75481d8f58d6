package com.alnetor.ci.examenStandard.analyseMedicale

/**
 * showDetailsOfAnalyse targets this class, passing the name as "nom_analyse".
 */
class AnalyseMedicaleDetails
