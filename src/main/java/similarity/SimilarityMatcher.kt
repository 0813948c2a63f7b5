package similarity

/**
 * How alike two texts are, from 0 to 1, ignoring case (Jaro-Winkler). The typed text is also
 * compared with the start of the candidate, so a typed prefix of it counts as a full match.
 */
class SimilarityMatcher {
    fun similarity(typed: String, candidate: String): Double {
        val a = typed.trim().lowercase()
        // The candidate is lowercased but not trimmed.
        val b = candidate.lowercase()
        // For "yog" and "yoga flow", the cut candidate "yog" scores 1.0.
        return maxOf(jaroWinkler(a, b), jaroWinkler(a, b.take(a.length)))
    }

    private fun jaroWinkler(a: String, b: String): Double {
        if (a.isEmpty() || b.isEmpty()) return if (a == b) 1.0 else 0.0
        // Letters match only within this distance; for lengths 4 and 9 the window is 3.
        val window = maxOf(0, maxOf(a.length, b.length) / 2 - 1)
        val used = BooleanArray(b.length)
        val matchedA = StringBuilder()
        for (i in a.indices) {
            val j = (maxOf(0, i - window)..minOf(b.length - 1, i + window))
                .firstOrNull { !used[it] && b[it] == a[i] } ?: continue
            used[j] = true
            matchedA.append(a[i])
        }
        val m = matchedA.length.toDouble()
        if (m == 0.0) return 0.0
        val matchedB = b.filterIndexed { j, _ -> used[j] }
        // Half the matched letters that stand in a different order.
        val transpositions = matchedA.indices.count { matchedA[it] != matchedB[it] } / 2.0
        val jaro = (m / a.length + m / b.length + (m - transpositions) / m) / 3
        // The common prefix, capped at 4 letters, adds 0.1 of the gap to 1 for each letter.
        val prefix = a.zip(b).take(4).takeWhile { it.first == it.second }.size
        return jaro + prefix * 0.1 * (1 - jaro)
    }
}
