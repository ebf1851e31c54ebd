/*
 * Shows employee entries in a RecyclerView, mixing header rows and person rows that are told apart
 * by a marker id, and supports jumping by letter. getSections must run before
 * getPositionForSection, because it fills mSectionPositions and sectionsTranslator, which
 * getPositionForSection reads with non-null assertions. Rows are styled from the optional
 * microsite entity when one is given, otherwise from values held on GlobalApplication. Person rows
 * get a name, a job line and either a Glide-loaded photo or a default drawable chosen by
 * salutation.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.mitarbeiterMainActivity

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.ColorConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.DashboardEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.dashboardVersionTwo.MicrositelayoutEntity
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.adapter.SectionFastScroll

/**
 * mitarbeiterObject is the list that every callback indexes, so adapter positions map straight
 * onto it, headers included.
 */
class MitarbeiterItemsListAdapter(
    recyclerView: RecyclerView,
    private var activity: Activity,
    private val mitarbeiterObject: List<MitarbeiterItemsEntity>,
    private var dashboardItem: DashboardEntity? = null,
    private var dashboardMicrositeItem: MicrositelayoutEntity? = null,

    ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    SectionIndexer, SectionFastScroll
{

    val VIEW_TYPE_ITEM = 1
    // Readable from outside but only the adapter can change it; onCreateViewHolder and
    // getItemViewType compare against it to pick the header layout.
    var VIEW_TYPE_SECTION = 0
        private set

    // Stays null until getSections runs; after that it holds the adapter position of the first
    // entry for each distinct initial.
    private var mSectionPositions: ArrayList<Int>? = null
    // Assigning a list here triggers notifyDataSetChanged, so every visible row is rebound.
    var items: List<MitarbeiterItemsEntity> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    // 26 letters plus '#', giving the 27 labels that getSections always returns whatever the data
    // holds.
    private val mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"
    // Empty until getSections fills it from HelpersNew.sectionsHelper; getPositionForSection looks
    // up section indexes in it.
    private var sectionsTranslator: HashMap<Int, Int> = HashMap()

    private var mainConfig = MainConfig()
    private val config = AppConfig()
    private val helper = HelperDate()


    // Only logs whether a microsite entity was passed; the styling choice itself is made again on
    // each bind.
    init {
        if (this.dashboardMicrositeItem != null) {
            this.dashboardMicrositeItem = dashboardMicrositeItem!!
            Log.e("dashboardMicrositeItem is Micro Mitar", ""+dashboardMicrositeItem!!.progressBarTintColor+"   ${javaClass.name}")

        }
        else{
            Log.e("MicrositeItemNull","dashboardMicrositeItem is null mitar: ${javaClass.name}")
        }
    }

    // Uppercases the first character of the surname, so "schmidt" gives "S"; an empty surname
    // throws here.
    override fun getSectionName(position: Int): String? {
        return mitarbeiterObject[position].nachname[0].toString().uppercase()
    }

    // Collects distinct surname initials in list order and records where each first appears, e.g.
    // surnames Adler, Abel, Becker give sections [A, B] and positions [0, 2].
    override fun getSections(): Array<out Any> {
        val sections = ArrayList<String>(27)
        val sectionsHelper = ArrayList<String>()
        mSectionPositions = ArrayList()
        for (i in 0 until mitarbeiterObject.count()) {
            val section = mitarbeiterObject[i].nachname[0].toString().uppercase()
            if (!sections.contains(section)) {
                sections.add(section)
                mSectionPositions!!.add(i)
            }
        }
        // The array handed back is always the fixed A–Z# alphabet, not only the initials found in
        // the data.
        for (i in 0 until mSections.length) {
            sectionsHelper.add(mSections[i].toString())
        }
        sectionsTranslator = HelpersNew.sectionsHelper(sections, sectionsHelper)

        return sectionsHelper.toTypedArray()
    }

    // Throws if getSections has not run yet or if sectionsTranslator has no entry for the index,
    // because of the non-null assertions.
    override fun getPositionForSection(sectionIndex: Int): Int {
        return mSectionPositions!![sectionsTranslator[sectionIndex]!!]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Header rows inflate the section layout; any other view type gets the person layout.
        if (viewType == VIEW_TYPE_SECTION) {
            val inflater = LayoutInflater.from(activity).inflate(R.layout.mitarbeiter_section_item, parent, false)
            return MitarbeiterSectionViewHolder(inflater)
        } else {
            val inflater = LayoutInflater.from(activity).inflate(R.layout.mitarbeiter_item, parent, false)
            return MitarbeiterCustomViewHolder(inflater)
        }

    }

    override fun getItemCount(): Int {
        return mitarbeiterObject.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MitarbeiterCustomViewHolder) {
            // The local named position declared below shadows the parameter, so from there on
            // position means the employee's job text, not the adapter index.
            val vorname = mitarbeiterObject[position].vorname
            val nachname = mitarbeiterObject[position].nachname
            val bild = mitarbeiterObject[position].bild
            val anrede = mitarbeiterObject[position].anrede
            val position = mitarbeiterObject[position].position
            holder.view.apply {

                val nameTextView = findViewById<TextView>(R.id.mitarbeiter_name_textView)
                val titleTextView = findViewById<TextView>(R.id.mitarbeiter_details_textView)
                val imageView = findViewById<ImageView>(R.id.mitarbeiter_profile_imageView)
                val backgroundProfileImageView = findViewById<ImageView>(R.id.mitarbeiter_background_imageView)

                // With a microsite entity, an empty background name only logs and leaves the image
                // untouched; a non-empty one sets dummy_empty. The non-null assertion throws if
                // the name is null.
                if (dashboardMicrositeItem != null) {
                    if (dashboardMicrositeItem!!.mitarbeiterSingleItemBackgroundImageName!!.isEmpty()){
                        if (dashboardMicrositeItem!!.mitarbeiterSingleItemBackgroundImageName == ""){
                            Log.e("mitarbeiterSingleItemBackgroundImageName is Empty","${this@MitarbeiterItemsListAdapter.javaClass.name}")

                        }
                        else{
                            backgroundProfileImageView.setImageResource(R.drawable.dummy_empty)

                        }
                    }
                    else{
                        backgroundProfileImageView.setImageResource(R.drawable.dummy_empty)

                    }
                } else {
                    // Without a microsite entity, the same rule is applied to the global layout
                    // value.
                    val mitarbeiterSingleItemBackgroundImageName = GlobalApplication.mitarbeiterSingleItemBackgroundImageNameLayout
                    if (mitarbeiterSingleItemBackgroundImageName.isEmpty() && mitarbeiterSingleItemBackgroundImageName == ""){
                        Log.e("mitarbeiterSingleItemBackgroundImageName String is Empty","${this@MitarbeiterItemsListAdapter.javaClass.name}")

                    }
                    else{
                        backgroundProfileImageView.setImageResource(R.drawable.dummy_empty)

                    }

                }

                // The name reads "surname, first name", e.g. "Becker, Anna", and is left blank
                // whenever the first name is empty, even if a surname exists.
                if (vorname.isNotEmpty()) {
                    nameTextView.text = "$nachname, $vorname"
                } else {
                    nameTextView.text = ""
                }

                if (position.isNotEmpty()) {
                    titleTextView.text = position
                } else {
                    titleTextView.text = ""
                }

                // A photo URL gets a 5dp bottom margin and 5px padding, then Glide loads it as a
                // circle, using the default profile icon as placeholder and on error.
                if (bild.isNotEmpty()) {
                    val params: ViewGroup.MarginLayoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = helper.dpsToPixels(activity, 5)
                    imageView.setPadding(5, 0, 5, 5)
                    imageView.setLayoutParams(params)
                    imageView.requestLayout()
                    Glide.with(activity)
                        .load(bild)
                        .placeholder(R.drawable.ic_profile_default)
                        .error(R.drawable.ic_profile_default)
                        .transform(CircleCrop())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView)
                } else if (anrede == config.genderManString) {
                    val params: ViewGroup.MarginLayoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = helper.dpsToPixels(activity, 5)
                    imageView.setPadding(30, 0, 30, 30)
                    imageView.setLayoutParams(params)
                    imageView.requestLayout()
                    imageView.setImageResource(R.drawable.ic_man_default)
                } else if (anrede == config.genderWomanString) {
                    val params: ViewGroup.MarginLayoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = helper.dpsToPixels(activity, 5)
                    imageView.setPadding(30, 0, 30, 30)
                    imageView.setLayoutParams(params)
                    imageView.requestLayout()
                    imageView.setImageResource(R.drawable.ic_woman_default)
                } else {
                    val params: ViewGroup.MarginLayoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = helper.dpsToPixels(activity, 5)
                    imageView.setPadding(30, 0, 30, 30)
                    imageView.setLayoutParams(params)
                    imageView.requestLayout()
                    imageView.setImageResource(R.drawable.ic_profile_default)
                }
            }
        } else if (holder is MitarbeiterSectionViewHolder) {
            // Header rows take their visible title from the entry's bild field, not from the
            // surname.
            val sectionTitle = mitarbeiterObject[position].bild
            holder.view.apply {
                findViewById<TextView>(R.id.mitarbeiter_alphabet_title_textView).text = sectionTitle
                if (dashboardMicrositeItem != null) {
                    // The colour goes through ColorConfig().isValidColorHex and then
                    // Color.parseColor, which throws on a string it cannot parse.
                    findViewById<TextView>(R.id.mitarbeiter_alphabet_title_textView).setTextColor(
                        Color.parseColor(ColorConfig().isValidColorHex(dashboardMicrositeItem!!.listSectionTextColor))
                    )
                } else {
                    findViewById<TextView>(R.id.mitarbeiter_alphabet_title_textView).setTextColor(
                        Color.parseColor(ColorConfig().isValidColorHex(GlobalApplication.listSectionTextColorLayout))
                    )
                }
            }
        }

    }

    class MitarbeiterSectionViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    class MitarbeiterCustomViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int {

        /**
         * Any id other than the marker, including every ordinary employee id, is treated as a
         * person row.
         */
        val item = mitarbeiterObject[position]
        // Entries carrying this id are section headers
        return if (item.id == -178456663) VIEW_TYPE_SECTION
        else VIEW_TYPE_ITEM


    }

    // Looks up a resource by name and type in the app's own package; getIdentifier returns 0 when
    // nothing matches, so that case and any RuntimeException both fall back to dummy_empty.
    private fun getIdFromRes(defType : String , context : Context, name : String) : Int {
        try {
            var res = context.resources.getIdentifier(name, defType, context.packageName)
            if (res != 0) {
                Log.e("found","getIdFromRes")
                return res
            } else {
                Log.e("NotFound","getIdFromRes")
                return R.drawable.dummy_empty
            }
        }catch (e : RuntimeException){
            e.printStackTrace()
            Log.e("eefrfrfrf", Unit.toString())
            return R.drawable.dummy_empty
        }
    }

    // Every position reports section 0, so callers asking for the current section always get the
    // first label, "A".
    override fun getSectionForPosition(position: Int): Int {
        return 0
    }


}
