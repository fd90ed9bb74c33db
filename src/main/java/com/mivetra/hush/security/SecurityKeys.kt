package com.mivetra.hush.security

import com.mivetra.hush.brand.Brand

/**
 * 스토리지/키 상수. 전부 브랜드 id 로 네임스페이스 — 같은 폰에서 여러 브랜드가
 * 키스토어 마스터 키와 EncryptedSharedPreferences 를 키/파일 간 충돌 없이 공유한다.
 */
object SecurityKeys {
    const val KEYSTORE = "AndroidKeyStore"
    /**
     * Suffixing the brand id keeps each brand's master key under its own alias.
     */
    fun masterKeyAlias(brand: Brand) = "hl_master_${brand.id}"
    fun prefNameLock(brand: Brand) = "hl_lock_${brand.id}"
    fun prefNameSession(brand: Brand) = "hl_session_${brand.id}"
}
