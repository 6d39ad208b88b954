/*
 * Checks the app's signing certificate at runtime. It hashes the first signer certificate with
 * SHA-1 and, if the hex digest matches none of three known fingerprints, shows an update dialog
 * through DialogHelper. The two branches differ only in how the certificates are read, since
 * signingInfo exists only from API 28.
 */
package com.obmeren.obd.util

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build

import androidx.fragment.app.FragmentManager

import com.obmeren.obd.ui.dialog.DialogHelper

import java.security.MessageDigest

import kotlin.text.HexFormat
import kotlin.text.toHexString

class VersionChecker {

    @OptIn(ExperimentalStdlibApi::class)
    fun weatherInsideTheApp(packageManager: PackageManager, packageName: String, fragmentManager: FragmentManager) {
        val packageInf: PackageInfo
        // From API 28 the signers come from signingInfo, and only the first entry of
        // apkContentsSigners is hashed.
        if (Build.VERSION.SDK_INT >= 28) {
            packageInf = packageManager.getPackageInfo(
                packageName, PackageManager.GET_SIGNING_CERTIFICATES
            )
            val signatures: Array<out Signature> =
                packageInf.signingInfo.apkContentsSigners
            // SHA-1 gives 20 bytes, so the lowercase hex from HexFormat.Default is 40 characters,
            // the same length as each constant.
            val yourKey: String = MessageDigest.getInstance("SHA-1").digest(
                signatures.get(0).toByteArray()
            ).toHexString(HexFormat.Default)

            // Case is ignored because two of the constants are uppercase while the computed digest
            // is lowercase.
            if (!yourKey.equals(
                    other = "77e028927777ee06bfb2e1a6bbfd0327d1a8ac00",
                    ignoreCase = true
                ) && !yourKey.equals(
                    other = "1976CF429C3FDBA9B77D65919128F455D731B4D0",
                    ignoreCase = true
                ) && !yourKey.equals(
                    other = "A77ED87BCF50E598A9D563C37FDCCAEF5DA33D0D",
                    ignoreCase = true
                )
            ) {
                DialogHelper.showUpdateCrackedAppDialog(fragmentManager)
            }

        } else {
            // Before API 28 the deprecated GET_SIGNATURES flag and the signatures array supply the
            // certificate.
            @Suppress("DEPRECATION")
            packageInf = packageManager.getPackageInfo(
                packageName, PackageManager.GET_SIGNATURES
            )
            val signatures: Array<out Signature> = packageInf.signatures
            val yourKey: String = MessageDigest.getInstance("SHA-1").digest(
                signatures.get(0).toByteArray()
            ).toHexString(HexFormat.Default)

            if (!yourKey.equals(
                    other = "77e028927777ee06bfb2e1a6bbfd0327d1a8ac00",
                    ignoreCase = true
                ) && !yourKey.equals(
                    other = "1976CF429C3FDBA9B77D65919128F455D731B4D0",
                    ignoreCase = true
                ) && !yourKey.equals(
                    other = "A77ED87BCF50E598A9D563C37FDCCAEF5DA33D0D",
                    ignoreCase = true
                )
            ) {
                DialogHelper.showUpdateCrackedAppDialog(fragmentManager)
            }

        }
    }

}
