/*
 * Stores per-user launch bootstrap data. Settings responses and combined lesson snapshots go into
 * files under the no-backup directory, while their JSON index records, the current identity, the
 * target set and the launch session go into the global MMKV store. Each publish method writes its
 * file through atomicWrite before writing the index, and readers accept an index only when the
 * file exists with the recorded length. Readers also check identity, target membership, protocol
 * version and freshness, and readSnapshotBridgeResponse wraps the result in a code/message/data
 * JSON envelope. When MMKV is null, reads return null and key writes do nothing.
 */
package com.albera.xmdisney.module.bootstrap

import account2.GlobalMMKV
import android.content.Context
import android.system.Os
import android.util.Base64
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

internal class CocosBootstrapStore(context: Context) {
    /**
     * Every settings and snapshot file lives under this tree, and clearBusinessCache deletes all
     * of it.
     */
    private val root = File(context.noBackupFilesDir, "cocos_bootstrap/v1")
    private val gson = Gson()

    // Hashes the user id with HMAC-SHA256 keyed by a per-install random salt.
    fun getOrCreateUserHash(userId: String, createIfMissing: Boolean): String? {
        // Without MMKV no salt can be read or saved, so the result is null even when
        // createIfMissing is true.
        val storage = GlobalMMKV.mmkv ?: return null
        // A blank stored salt counts as missing; with createIfMissing false the method returns
        // null rather than generate one.
        val salt = storage.getString(KEY_INSTALL_SALT, "").orEmpty().ifBlank {
            if (!createIfMissing) {
                return null
            }
            val bytes = ByteArray(16)
            SecureRandom().nextBytes(bytes)
            // The salt is saved with the same NO_WRAP flag used to decode it below, so later calls
            // rebuild the same key and the same hash.
            Base64.encodeToString(bytes, Base64.NO_WRAP).also {
                storage.putString(KEY_INSTALL_SALT, it)
            }
        }
        // A failure in key setup or hashing yields null instead of throwing.
        return runCatching {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(Base64.decode(salt, Base64.NO_WRAP), "HmacSHA256"))
            // The 32-byte digest becomes 64 hex characters, and keeping the first 32 gives the
            // form USER_HASH_REGEX requires.
            mac.doFinal(userId.toByteArray(Charsets.UTF_8))
                .joinToString(separator = "") { "%02x".format(it) }
                .take(32)
        }.getOrNull()
    }

    fun publishIdentity(identity: BootstrapIdentity) {
        putJson(KEY_CURRENT_IDENTITY, identity)
    }

    fun publishSettings(
        identity: BootstrapIdentity,
        bytes: ByteArray,
        nowMs: Long,
        ttlMs: Long,
    ): BootstrapSettingsIndex {
        // The expiry is relative to the caller's clock; for example, nowMs 1000 and ttlMs 500 give
        // expiresAt 1500.
        val index = BootstrapSettingsIndex(
            userIdHash = identity.userIdHash,
            environmentId = identity.environmentId,
            expiresAt = nowMs + ttlMs,
            responseBytes = bytes.size.toLong(),
            updatedAt = nowMs,
        )
        // The file is written before the index. If atomicWrite throws, no index is written, and an
        // older index whose length differs from the new file is rejected by readSettings.
        atomicWrite(settingsFile(identity), bytes)
        putJson(settingsIndexKey(identity), index)
        return index
    }

    fun publishSnapshot(
        identity: BootstrapIdentity,
        campId: Long,
        lessonId: Long,
        settingsBytes: ByteArray,
        settingsExpiresAt: Long,
        lessonBytes: ByteArray,
        antiTheftBytes: ByteArray,
        nowMs: Long,
        ttlMs: Long,
        maxBytes: Int,
    ): BootstrapSnapshotIndex? {
        val latestKey = latestSnapshotKey(identity, campId, lessonId)
        // The previous index is reused only when every identifying field matches, so one user,
        // environment, camp and lesson keep a single snapshotId across republishes.
        val previous = getJson<BootstrapSnapshotIndex>(latestKey)
            ?.takeIf {
                it.userIdHash == identity.userIdHash &&
                    it.environmentId == identity.environmentId &&
                    it.campId == campId &&
                    it.lessonId == lessonId
            }
        // A UUID without dashes is 32 lowercase hex characters, so new ids match
        // SNAPSHOT_ID_REGEX.
        val snapshotId = previous?.snapshotId ?: "snapshot_${UUID.randomUUID().toString().replace("-", "")}"
        // The snapshot never outlives the settings inside it; for example, settingsExpiresAt 2000,
        // nowMs 1000 and ttlMs 5000 give 2000.
        val expiresAt = minOf(settingsExpiresAt, nowMs + ttlMs)
        // The three response bodies are embedded as UTF-8 strings, and readSnapshotBridgeResponse
        // reads them back by these field names.
        val payload = JSONObject()
            .put("protocolVersion", 1)
            .put("userIdHash", identity.userIdHash)
            .put("environmentId", identity.environmentId)
            .put("campId", campId)
            .put("lessonId", lessonId)
            .put("updatedAt", nowMs)
            .put("expiresAt", expiresAt)
            .put("userReadingSettingsResponse", String(settingsBytes, Charsets.UTF_8))
            .put("lessonLearningDetailResponse", String(lessonBytes, Charsets.UTF_8))
            .put("knowledgePointsAntiTheftResponse", String(antiTheftBytes, Charsets.UTF_8))
            .toString()
            .toByteArray(Charsets.UTF_8)
        // The limit applies to the encoded payload. On null nothing is written and the previous
        // snapshot and its indexes stay as they were.
        if (payload.size > maxBytes) {
            return null
        }
        val index = BootstrapSnapshotIndex(
            snapshotId = snapshotId,
            userIdHash = identity.userIdHash,
            environmentId = identity.environmentId,
            campId = campId,
            lessonId = lessonId,
            protocolVersion = 1,
            expiresAt = expiresAt,
            snapshotBytes = payload.size.toLong(),
            updatedAt = nowMs,
        )
        // The order is file, then the id-keyed index used by the bridge, then the latest pointer
        // used by readLaunchSnapshot.
        atomicWrite(snapshotFile(identity, campId, lessonId), payload)
        putJson(snapshotIndexKey(snapshotId), index)
        putJson(latestKey, index)
        return index
    }

    fun readIdentity(): BootstrapIdentity? = getJson(KEY_CURRENT_IDENTITY)

    fun writeTarget(target: BootstrapTargetSet) {
        putJson(KEY_CURRENT_TARGET, target)
    }

    fun readTarget(): BootstrapTargetSet? = getJson(KEY_CURRENT_TARGET)

    @Synchronized
    fun writeLaunchSession(session: BootstrapLaunchSession) {
        putJson(KEY_ACTIVE_SESSION, session)
    }

    @Synchronized
    fun readLaunchSession(): BootstrapLaunchSession? = getJson(KEY_ACTIVE_SESSION)

    /**
     * Only a non-blank id that equals the stored session's id is marked, and the return value
     * reports whether that happened.
     */
    @Synchronized
    fun markCocosExited(sessionId: String?): Boolean {
        if (sessionId.isNullOrBlank()) {
            return false
        }
        val current = readLaunchSession() ?: return false
        if (current.sessionId != sessionId) {
            return false
        }
        writeLaunchSession(current.copy(exitConfirmed = true))
        return true
    }

    @Synchronized
    fun clearLaunchSession(sessionId: String? = null) {
        val current = readLaunchSession()
        // A null id removes any session. A non-null id removes it only on a match, and with no
        // stored session nothing happens.
        if (sessionId == null || current?.sessionId == sessionId) {
            GlobalMMKV.mmkv?.removeValueForKey(KEY_ACTIVE_SESSION)
        }
    }

    fun clearIdentity() {
        GlobalMMKV.mmkv?.removeValueForKey(KEY_CURRENT_IDENTITY)
    }

    fun clearTarget() {
        GlobalMMKV.mmkv?.removeValueForKey(KEY_CURRENT_TARGET)
    }

    fun clearUser(userIdHash: String, environmentId: Int) {
        // Only a 32-hex hash reaches the file path and the keys built below.
        if (!USER_HASH_REGEX.matches(userIdHash)) {
            return
        }
        val storage = GlobalMMKV.mmkv
        // Snapshot keys are removed only for lessons listed in a stored target that belongs to
        // this same user and environment.
        val target = readTarget()
            ?.takeIf { it.userIdHash == userIdHash && it.environmentId == environmentId }
        // This deletes the settings file and every snapshot file of this user in this environment.
        File(root, "env_$environmentId/users/$userIdHash").deleteRecursively()
        storage?.removeValueForKey(settingsIndexKey(userIdHash, environmentId))
        target?.lessonIds?.forEach { lessonId ->
            val latestKey = latestSnapshotKey(userIdHash, environmentId, target.campId, lessonId)
            getJson<BootstrapSnapshotIndex>(latestKey)?.snapshotId?.let {
                storage?.removeValueForKey(snapshotIndexKey(it))
            }
            storage?.removeValueForKey(latestKey)
        }
    }

    /**
     * The identity and install-salt keys do not match any of the removed names or prefixes, so
     * they survive. Files are deleted even when MMKV is null.
     */
    fun clearBusinessCache() {
        root.deleteRecursively()
        val storage = GlobalMMKV.mmkv ?: return
        storage.allKeys().orEmpty().forEach { key ->
            when {
                key == KEY_CURRENT_TARGET ||
                    key == KEY_ACTIVE_SESSION ||
                    key.startsWith(KEY_SETTINGS_PREFIX) ||
                    key.startsWith(KEY_LATEST_PREFIX) ||
                    key.startsWith(KEY_SNAPSHOT_PREFIX) -> storage.removeValueForKey(key)
            }
        }
    }

    fun readSettings(
        identity: BootstrapIdentity,
        nowMs: Long,
        ttlMs: Long,
    ): Pair<BootstrapSettingsIndex, ByteArray>? {
        val index = getJson<BootstrapSettingsIndex>(settingsIndexKey(identity)) ?: return null
        // The index must be fresh and belong to the given identity before its file is touched.
        if (!isFresh(index.updatedAt, index.expiresAt, nowMs, ttlMs) ||
            index.userIdHash != identity.userIdHash ||
            index.environmentId != identity.environmentId
        ) {
            return null
        }
        val file = settingsFile(identity)
        // A missing file, or one whose length differs from the recorded response size, is treated
        // as absent.
        if (!file.isFile || file.length() != index.responseBytes.toLong()) {
            return null
        }
        // A read error returns null rather than throwing.
        return runCatching { index to file.readBytes() }.getOrNull()
    }

    fun readLaunchSnapshot(
        identity: BootstrapIdentity,
        target: BootstrapTargetSet,
        campId: Long,
        lessonId: Long,
        nowMs: Long,
        ttlMs: Long,
    ): BootstrapSnapshotIndex? {
        // The lesson must be listed in the target for this identity and camp. Only the index is
        // returned; the bridge reads the file contents later by snapshotId.
        if (!targetMatches(identity, target, campId, lessonId)) {
            return null
        }
        val index = getJson<BootstrapSnapshotIndex>(
            latestSnapshotKey(identity, campId, lessonId),
        ) ?: return null
        if (!snapshotMatches(index, identity, campId, lessonId, nowMs, ttlMs)) {
            return null
        }
        val file = snapshotFile(identity, campId, lessonId)
        return index.takeIf { file.isFile && file.length() == it.snapshotBytes.toLong() }
    }

    /**
     * The checks run in a fixed order, so the first failed one decides the message in the code -1
     * envelope.
     */
    fun readSnapshotBridgeResponse(
        snapshotId: String,
        config: BootstrapConfig,
    ): String {
        if (!config.enable) {
            return bridgeFailure("feature_disabled")
        }
        // The id is checked before it is used in a key.
        if (!SNAPSHOT_ID_REGEX.matches(snapshotId)) {
            return bridgeFailure("snapshot_not_found")
        }
        val index = getJson<BootstrapSnapshotIndex>(snapshotIndexKey(snapshotId))
            ?: return bridgeFailure("snapshot_not_found")
        val identity = readIdentity()
            ?.takeIf { USER_HASH_REGEX.matches(it.userIdHash) }
            ?: return bridgeFailure("snapshot_mismatch")
        val target = readTarget() ?: return bridgeFailure("snapshot_mismatch")
        // Freshness here uses the system clock and the configured TTL, not the values the snapshot
        // was written with.
        if (!targetMatches(identity, target, index.campId, index.lessonId) ||
            !snapshotMatches(index, identity, index.campId, index.lessonId, System.currentTimeMillis(), config.ttlMillis)
        ) {
            return bridgeFailure("snapshot_mismatch")
        }
        // This read-time limit comes from the config and is separate from the maxBytes used when
        // publishing.
        if (index.snapshotBytes > config.maxSnapshotBytes) {
            return bridgeFailure("snapshot_too_large")
        }
        val file = snapshotFile(identity, index.campId, index.lessonId)
        if (!file.isFile || file.length() != index.snapshotBytes.toLong()) {
            return bridgeFailure("snapshot_not_found")
        }
        return runCatching {
            // This local root shadows the directory field.
            val root = JSONObject(file.readText(Charsets.UTF_8))
            // The file contents are checked against the identity and index again; optInt and
            // optLong return 0 for missing fields, which then fail the match.
            if (root.optString("userIdHash") != identity.userIdHash ||
                root.optInt("environmentId") != identity.environmentId ||
                root.optLong("campId") != index.campId ||
                root.optLong("lessonId") != index.lessonId
            ) {
                // runCatching takes an inline lambda, so this returns from
                // readSnapshotBridgeResponse itself.
                return bridgeFailure("snapshot_mismatch")
            }
            // getLong and getString throw on missing fields, which ends in snapshot_read_failed.
            // updatedAt is taken from the file, not the index.
            val data = JSONObject()
                .put("v", index.protocolVersion)
                .put("campId", index.campId)
                .put("lessonId", index.lessonId)
                .put("updatedAt", root.getLong("updatedAt"))
                .put("settings", root.getString("userReadingSettingsResponse"))
                .put("detail", root.getString("lessonLearningDetailResponse"))
                .put("antiTheft", root.getString("knowledgePointsAntiTheftResponse"))
            // Success is code 0 with an empty message.
            JSONObject()
                .put("code", 0)
                .put("message", "")
                .put("data", data)
                .toString()
        }.getOrElse {
            bridgeFailure("snapshot_read_failed")
        }
    }

    // Fresh while written in the past and not past the earlier of the stored expiry and updatedAt + ttl.
    private fun isFresh(updatedAt: Long, expiresAt: Long, nowMs: Long, ttlMs: Long): Boolean {
        // With updatedAt 1000, expiresAt 5000 and ttlMs 2000, the effective expiry is 3000: fresh
        // at nowMs 2999 and stale at 3000. A future updatedAt, or a ttlMs of 0 or less, is never
        // fresh.
        val effectiveExpiresAt = minOf(expiresAt, updatedAt + ttlMs)
        return updatedAt > 0L &&
            updatedAt <= nowMs &&
            ttlMs > 0L &&
            effectiveExpiresAt > nowMs
    }

    /**
     * Besides owner and lesson, the index must carry protocol version 1 and pass isFresh.
     */
    private fun snapshotMatches(
        index: BootstrapSnapshotIndex,
        identity: BootstrapIdentity,
        campId: Long,
        lessonId: Long,
        nowMs: Long,
        ttlMs: Long,
    ): Boolean =
        index.userIdHash == identity.userIdHash &&
            index.environmentId == identity.environmentId &&
            index.campId == campId &&
            index.lessonId == lessonId &&
            index.protocolVersion == 1 &&
            isFresh(index.updatedAt, index.expiresAt, nowMs, ttlMs)

    /**
     * The target must belong to the same user and environment, name this camp and list this
     * lesson.
     */
    private fun targetMatches(
        identity: BootstrapIdentity,
        target: BootstrapTargetSet,
        campId: Long,
        lessonId: Long,
    ): Boolean =
        target.userIdHash == identity.userIdHash &&
            target.environmentId == identity.environmentId &&
            target.campId == campId &&
            lessonId in target.lessonIds

    /**
     * Every failure has code -1 and JSON null data, and only the message differs.
     */
    private fun bridgeFailure(message: String): String = JSONObject()
        .put("code", -1)
        .put("message", message)
        .put("data", JSONObject.NULL)
        .toString()

    private fun settingsFile(identity: BootstrapIdentity): File =
        File(root, "env_${identity.environmentId}/users/${identity.userIdHash}/settings.json")

    /**
     * Snapshots are stored one file per lesson inside the camp folder, so republishing replaces
     * the file.
     */
    private fun snapshotFile(
        identity: BootstrapIdentity,
        campId: Long,
        lessonId: Long,
    ): File =
        File(root, "env_${identity.environmentId}/users/${identity.userIdHash}/camps/$campId/snapshots/$lessonId.json")

    private fun settingsIndexKey(identity: BootstrapIdentity): String =
        settingsIndexKey(identity.userIdHash, identity.environmentId)

    /**
     * For example, environment 2 gives the prefix followed by "2:" and the hash.
     */
    private fun settingsIndexKey(userIdHash: String, environmentId: Int): String =
        "$KEY_SETTINGS_PREFIX$environmentId:$userIdHash"

    private fun latestSnapshotKey(identity: BootstrapIdentity, campId: Long, lessonId: Long): String =
        latestSnapshotKey(identity.userIdHash, identity.environmentId, campId, lessonId)

    private fun latestSnapshotKey(
        userIdHash: String,
        environmentId: Int,
        campId: Long,
        lessonId: Long,
    ): String =
        "$KEY_LATEST_PREFIX$environmentId:$userIdHash:$campId:$lessonId"

    private fun snapshotIndexKey(snapshotId: String): String =
        "$KEY_SNAPSHOT_PREFIX$snapshotId"

    /**
     * A null MMKV drops the write silently.
     */
    private fun putJson(key: String, value: Any?) {
        GlobalMMKV.mmkv?.putString(key, gson.toJson(value))
    }

    /**
     * A missing, blank or unparsable value yields null, so callers treat corrupt entries as
     * absent.
     */
    private inline fun <reified T> getJson(key: String): T? =
        GlobalMMKV.mmkv?.getString(key, "")
            ?.takeIf { it.isNotBlank() }
            ?.let { runCatching { gson.fromJson(it, T::class.java) }.getOrNull() }

    // Writes to a synced temp file next to the target, then renames it over the target.
    private fun atomicWrite(file: File, payload: ByteArray) {
        file.parentFile?.mkdirs()
        // The temp file sits in the same directory so the rename stays on one filesystem, and its
        // random name keeps concurrent writers apart.
        val temp = File(file.parentFile, ".${file.name}.${UUID.randomUUID()}.tmp")
        try {
            FileOutputStream(temp).use { output ->
                output.write(payload)
                // The bytes are flushed to disk before the final name points at them.
                output.fd.sync()
            }
            try {
                Files.move(
                    temp.toPath(),
                    file.toPath(),
                    StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING,
                )
            } catch (_: AtomicMoveNotSupportedException) {
                // Used when an atomic move isn't supported; a POSIX rename also replaces an
                // existing target.
                Os.rename(temp.absolutePath, file.absolutePath)
            }
        } finally {
            // After a successful move the temp file no longer exists. On failure it is deleted and
            // the exception still reaches the caller.
            if (temp.exists()) {
                temp.delete()
            }
        }
    }

    companion object {
        /**
         * Every key shares this prefix; clearBusinessCache removes the settings, latest and
         * snapshot groups by their sub-prefixes.
         */
        private const val KEY_PREFIX = "cocos_bootstrap_v1:"
        private const val KEY_INSTALL_SALT = "${KEY_PREFIX}install_salt"
        private const val KEY_CURRENT_IDENTITY = "${KEY_PREFIX}identity"
        private const val KEY_CURRENT_TARGET = "${KEY_PREFIX}target"
        private const val KEY_ACTIVE_SESSION = "${KEY_PREFIX}active_session"
        private const val KEY_SETTINGS_PREFIX = "${KEY_PREFIX}settings:"
        private const val KEY_LATEST_PREFIX = "${KEY_PREFIX}latest:"
        private const val KEY_SNAPSHOT_PREFIX = "${KEY_PREFIX}snapshot:"
        /**
         * Matches the 32 lowercase hex characters produced by getOrCreateUserHash.
         */
        private val USER_HASH_REGEX = Regex("^[a-f0-9]{32}$")
        private val SNAPSHOT_ID_REGEX = Regex("^snapshot_[a-f0-9]{32}$")
    }
}
