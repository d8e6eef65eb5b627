/*
 * Binds article records to rows, and a tap on a row opens that article's link in
 * ArticleDetailActivity. dataList is a public var, so callers can replace it, and the row count
 * always follows its size.
 */
package cc.pridalio.hduin.view.discover.focus.knowledgeshare.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.model.discover.focus.Article
import cc.pridalio.hduin.view.discover.ArticleDetailActivity
import com.squareup.picasso.Picasso

/**
 * The knowledge-share articles: cover, title and summary; a tap opens the article's page.
 */
class KnowledgeShareAdapter(private val context: Context, var dataList: ArrayList<Article>)
    : RecyclerView.Adapter<KnowledgeShareAdapter.Holder>() {

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.focus_article_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val article = dataList[position]
        holder.title.text = article.title
        holder.summary.text = article.summary
        // Picasso loads the cover asynchronously and cancels an earlier pending load into the same
        // view, so a recycled row does not end up with the old cover.
        Picasso.with(context).load(article.cover).into(holder.cover)
        holder.itemView.setOnClickListener {
            // Only the article's url is passed, under the "url" extra; the detail page receives no
            // title or summary.
            context.startActivity(Intent(context, ArticleDetailActivity::class.java).putExtra("url", article.url))
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.focus_item_title)
        val summary: TextView = view.findViewById(R.id.focus_item_description)
        val cover: ImageView = view.findViewById(R.id.focus_item_picture)
    }
}
