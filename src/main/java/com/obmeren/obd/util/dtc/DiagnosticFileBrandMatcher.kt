/*
 * Maps a vehicle brand name to a short code that picks a diagnostic description file, and says
 * whether a brand has such a file. Each enum entry pairs a normalized brand key (lowercase, no
 * spaces) with its code, and an empty code marks a brand with no file. Both lookups normalize the
 * input the same way, scan the entries in declaration order and take the first entry whose brand
 * equals the result. Several brands share one code, so a code names a file group rather than a
 * file for one brand.
 */
package com.obmeren.obd.util.dtc

/**
 * Entry names mirror the brand keys, but lookups compare only the brand property and never the
 * entry name.
 */
enum class DiagnosticFileBrandMatcher(
    val brand: String,
    val fileName: String
) {
    /**
     * An empty fileName means no diagnostic file: getDiagnosticFileName turns it into null and
     * isBrandHasDiagnosticFile into false.
     */
    acura(brand = "acura", fileName = ""),
    astonmartin(brand = "astonmartin", fileName = ""),
    alfaromeo(brand = "alfaromeo", fileName = ""),
    audi(brand = "audi", fileName = "VL"),
    bmw(brand = "bmw", fileName = "B"),
    baw(brand = "baw", fileName = ""),
    bentley(brand = "bentley", fileName = ""),
    brilliance(brand = "brilliance", fileName = ""),
    bugatti(brand = "bugatti", fileName = ""),
    /**
     * Codes are not unique; buick, cadillac, chevrolet, opel and vauxhall all map to "BU" and so
     * resolve to the same file.
     */
    buick(brand = "buick", fileName = "BU"),
    byd(brand = "byd", fileName = ""),
    cadillac(brand = "cadillac", fileName = "BU"),
    changan(brand = "changan", fileName = "CA"),
    chery(brand = "chery", fileName = "CE"),
    chevrolet(brand = "chevrolet", fileName = "BU"),
    chrysler(brand = "chrysler", fileName = "CY"),
    citroen(brand = "citroen", fileName = "CI"),
    dacia(brand = "dacia", fileName = "D"),
    daewoo(brand = "daewoo", fileName = "BU"),
    daihatsu(brand = "daihatsu", fileName = ""),
    datsun(brand = "datsun", fileName = ""),
    daytona(brand = "daytona", fileName = ""),
    dfm(brand = "dfm", fileName = ""),
    dodge(brand = "dodge", fileName = ""),
    dongfeng(brand = "dongfeng", fileName = ""),
    ds(brand = "ds", fileName = "CI"),
    faw(brand = "faw", fileName = ""),
    ferrari(brand = "ferrari", fileName = ""),
    fiat(brand = "fiat", fileName = ""),
    ford(brand = "ford", fileName = "F"),
    geely(brand = "geely", fileName = "G"),
    generalmotors(brand = "generalmotors", fileName = "BU"),
    genesis(brand = "genesis", fileName = "GN"),
    gmc(brand = "gmc", fileName = "BU"),
    greatwall(brand = "greatwall", fileName = "GR"),
    hafei(brand = "hafei", fileName = ""),
    haima(brand = "haima", fileName = ""),
    haval(brand = "haval", fileName = "GR"),
    holden(brand = "holden", fileName = "BU"),
    honda(brand = "honda", fileName = ""),
    hummer(brand = "hummer", fileName = "BU"),
    hyundai(brand = "hyundai", fileName = "GN"),
    infiniti(brand = "infiniti", fileName = "I"),
    isuzu(brand = "isuzu", fileName = ""),
    jac(brand = "jac", fileName = ""),
    jaguar(brand = "jaguar", fileName = ""),
    jeep(brand = "jeep", fileName = ""),
    ktm(brand = "ktm", fileName = "K"),
    kia(brand = "kia", fileName = "GN"),
    lada(brand = "lada", fileName = "L"),
    lamborghini(brand = "lamborghini", fileName = ""),
    lancia(brand = "lancia", fileName = ""),
    landrover(brand = "landrover", fileName = "LA"),
    lexus(brand = "lexus", fileName = "LE"),
    lifan(brand = "lifan", fileName = ""),
    lincoln(brand = "lincoln", fileName = "LI"),
    lotus(brand = "lotus", fileName = ""),
    mahindra(brand = "mahindra", fileName = ""),
    mando(brand = "mando", fileName = ""),
    maserati(brand = "maserati", fileName = ""),
    mazda(brand = "mazda", fileName = "MA"),
    mclaren(brand = "mclaren", fileName = ""),
    mercedesbenz(brand = "mercedesbenz", fileName = ""),
    mercury(brand = "mercury", fileName = "LI"),
    mg(brand = "mg", fileName = "M"),
    mini(brand = "mini", fileName = "B"),
    mitsubishi(brand = "mitsubishi", fileName = "MI"),
    nissan(brand = "nissan", fileName = "I"),
    opel(brand = "opel", fileName = "BU"),
    peugeot(brand = "peugeot", fileName = "CI"),
    pontiac(brand = "pontiac", fileName = "BU"),
    porsche(brand = "porsche", fileName = "VL"),
    proton(brand = "proton", fileName = "BU"),
    rangerover(brand = "rangerover", fileName = "R"),
    ravon(brand = "ravon", fileName = "BU"),
    renault(brand = "renault", fileName = "RE"),
    rover(brand = "rover", fileName = ""),
    saab(brand = "saab", fileName = "BU"),
    samsung(brand = "samsung", fileName = "RE"),
    saturn(brand = "saturn", fileName = "BU"),
    scion(brand = "scion", fileName = ""),
    seat(brand = "seat", fileName = "VL"),
    skoda(brand = "skoda", fileName = "VL"),
    smart(brand = "smart", fileName = ""),
    ssangyong(brand = "ssangyong", fileName = "S"),
    subaru(brand = "subaru", fileName = "SB"),
    suzuki(brand = "suzuki", fileName = "SZ"),
    tata(brand = "tata", fileName = ""),
    toyota(brand = "toyota", fileName = "LE"),
    vauxhall(brand = "vauxhall", fileName = "BU"),
    volkswagen(brand = "volkswagen", fileName = "VL"),
    volvo(brand = "volvo", fileName = "V"),
    vortex(brand = "vortex", fileName = ""),
    zaz(brand = "zaz", fileName = ""),
    zotye(brand = "zotye", fileName = ""),
    /**
     * Brand keys written as Unicode escapes match input typed with those characters; vaz_ru and
     * lada_ru share the code "L" with lada.
     */
    vaz_ru(brand = "\u0432\u0430\u0437", fileName = "L"),
    gaz_ru(brand = "\u0433\u0430\u0437", fileName = ""),
    zaz_ru(brand = "\u0437\u0430\u0437", fileName = ""),
    lada_ru(brand = "\u043b\u0430\u0434\u0430", fileName = "L"),
    uaz_ru(brand = "\u0443\u0430\u0437", fileName = "");

    companion object {

        /**
         * Removes every whitespace character and lowercases with Kotlin's locale-invariant
         * lowercase(). It then returns the first matching entry's code, or null when no entry
         * matches or the code is empty. For example, "Land Rover" becomes "landrover" and yields
         * "LA", and "Honda" yields null. "Mercedes-Benz" keeps its hyphen, matches no entry and
         * also yields null.
         */
        @JvmStatic
        fun getDiagnosticFileName(brand: String): String? {
            val brandName = brand.replace(Regex("\\s"), "").lowercase()
            return values().firstOrNull { it.brand == brandName }?.fileName?.ifEmpty {
                null
            }
        }

        @JvmStatic
        fun isBrandHasDiagnosticFile(brand: String): Boolean {
            val brandName = brand.replace(Regex("\\s"), "").lowercase()
            return !values().firstOrNull { it.brand == brandName }?.fileName.isNullOrEmpty()
        }
    }
}
