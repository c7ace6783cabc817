package us.zoom.proguard

/** The user's own 3D avatars. */
class CustomAvatarUseCase(private val dataSource: VideoEffectDataSource) {
    fun deleteAvatar(item: AvatarItem) = dataSource.deleteAvatar(item)
}
